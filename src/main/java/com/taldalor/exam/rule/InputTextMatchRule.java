/*
 * Scores text-entry answers all-or-nothing. With one standard option, the student text must equal
 * it exactly or parse to the same double. Otherwise the standard options are read as triples of
 * direction (借/贷), subject and amount. The student text is read as semicolon-separated
 * "direction,subjectId,amount" entries, whose ids are resolved to subject names through a
 * dictionary loaded once from ExamMetaService. The triples are grouped into journal entries, with
 * debits before credits, and every MatchGroup must be found among the student entries for the full
 * score.
 */
package com.taldalor.exam.rule;

import com.taldalor.eams.nopaper.model.subject.KjSubject;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.service.ExamMetaService;
import com.taldalor.exam.vo.PaperQuestAnswerOptionVO;
import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.StudentAnswerVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 输入文本匹配规则，支持单答案项文本匹配及会计分录匹配
 */
public class InputTextMatchRule implements QuestAnswerCheckRule{

	/**
	 * This is injected by Spring and is only used to load the subject list the first time a name
	 * is looked up.
	 */
	@Autowired
	private ExamMetaService metaSvr;

	/**
	 * Maps a subject id, as a string, to its name. It is built on the first call to
	 * getAccSubjectName and reused for every later check on this instance.
	 */
	private HashMap<String, String> subjectDic;

	@Override
	public double check(PaperQuestAnswerVO questAnswer, List<StudentAnswerVO> studentAnswers) {

		if(null == questAnswer) {
			ExamLogger.DEBUG.error("找不到问题标准答案项");
			return 0;
		}

		// 如果没有考生答案项，就不用判断了
		if(null == studentAnswers || true == studentAnswers.isEmpty()) return 0;

		// Any runtime failure inside, such as a missing option content, is logged and scores 0.
		try {
			// 考生从页面传入的答案
			StudentAnswerVO studentAnswer = studentAnswers.get(0);
			String value = studentAnswer.getValue();
			if(0 == value.length()) return 0;

			List<PaperQuestAnswerOptionVO> questAnswerOptions = questAnswer.getOptions();
			// 如果是单答案项的
			if(1 == questAnswerOptions.size()) {

				String questAnswerValue = questAnswerOptions.get(0).getOptionContent();
				if(questAnswerValue.equals(value)) {
					return questAnswer.getScore();
				}

				// 金额1 和 金额2 如果数据一样，判定考生答案正确
				try {
					// A numeric comparison, so "100" and "100.00" both count as correct; if either
					// side is not a number, the answer scores 0.
					if(Double.valueOf(questAnswerValue).doubleValue() == Double.valueOf(value).doubleValue()) {
						return questAnswer.getScore();
					}
				} catch (Exception e) {
					return 0;
				}

				return 0;
			}

			boolean debug = ExamLogger.DEBUG.isDebugEnabled();

			int optionSize = questAnswerOptions.size();

			// 会计匹配项必须以下面的公式为基础
			if(optionSize < 3 || 0 != optionSize % 3) {
				ExamLogger.DEBUG.error("问题["+questAnswer.getQuestId()+"]答案项小于3或不是3的倍数表示答案项不对[" + optionSize + "]，该题不得分" );
				return 0;
			}

			// splitColon returns null when any entry lacks exactly three comma-separated fields.
			List<MatchItem> studentOptions = this.splitColon(value);
			if(null == studentOptions || studentOptions.isEmpty()) {
				return 0;
			}


			// The student must give exactly one entry per triple; for example, 9 options need 3
			// entries. On a mismatch, debug logging dumps both sides and the answer scores 0.
			if(optionSize / 3 != studentOptions.size()) {

				if(debug) {
					String accAnswerValue;
					StringBuilder sb = new StringBuilder();
					sb.append("\n考生答题数据:-----------------");
					for(MatchItem item : studentOptions) {
						sb.append("\n").append(item.type).append("->").append(item.item).append("->").append(item.text);
					}
					sb.append("\n标准答案:---------------\n");
					for(int i=2; i<optionSize; i+=3) {
						if(studentOptions.isEmpty()) {
							return 0;
						}
						accAnswerValue = questAnswerOptions.get(i - 2).getOptionContent();
						String subject = questAnswerOptions.get(i - 1).getOptionContent();
						String money = questAnswerOptions.get(i).getOptionContent();
						sb.append("\n").append(accAnswerValue).append("->").append(subject).append("->").append(money);
					}
					ExamLogger.DEBUG.debug(sb.toString());
				}
				return 0;
			}


			MatchGroup group = new MatchGroup();
			String accAnswerValue;
			// i points at the amount of each triple, so i-2 is its direction and i-1 its subject;
			// with 6 options i takes the values 2 and 5. When addGroup rejects a triple, such as a
			// 借 arriving after a 贷, the current group is closed and matched. For example,
			// 借A,贷B,借C,贷D forms the group A|B, and then C|D.
			for(int i=2; i<optionSize; i+=3) {
				if(studentOptions.isEmpty()) {
					return 0;
				}
				accAnswerValue = questAnswerOptions.get(i - 2).getOptionContent();
				String subject = questAnswerOptions.get(i - 1).getOptionContent();
				String money = questAnswerOptions.get(i).getOptionContent();

				/*
				 * 如果无法添加，则进行匹配，如果匹配失败则停止匹配，
				 * 如果匹配成功则创建新的组继续
				 */
				if(false == group.addGroup(accAnswerValue, subject, money)) {
					if(false == group.match(studentOptions)) {
						if(debug) {
							StringBuilder sb = new StringBuilder();
							sb.append("\n考生答题数据:-----------------");
							for(MatchItem item : studentOptions) {
								sb.append("\n").append(item.type).append("->").append(item.item).append("->").append(item.text);
							}
							sb.append("\n标准答案匹配组:---------------");
							for(MatchItem item : group.borrows) {
								sb.append("\n").append(item.type).append("->").append(item.item).append("->").append(item.text);
							}
							for(MatchItem item : group.loans) {
								sb.append("\n").append(item.type).append("->").append(item.item).append("->").append(item.text);
							}
							ExamLogger.DEBUG.debug(sb.toString());
						}
						return 0;
					}

					// The next group starts with the triple that did not fit the closed one.
					group = new MatchGroup();
					group.addGroup(accAnswerValue, subject, money);
				}
			}

			// The loop never closes the last group, so it is matched here. Groups are checked
			// separately against the whole student list, and entries are not used up, so group
			// order in the student answer does not matter.
			if(false == group.match(studentOptions)) {
				if(debug) {
					StringBuilder sb = new StringBuilder();
					sb.append("\n考生答题数据:-----------------");
					for(MatchItem item : studentOptions) {
						sb.append("\n").append(item.type).append("->").append(item.item).append("->").append(item.text);
					}
					sb.append("\n标准答案匹配组:---------------");
					for(MatchItem item : group.borrows) {
						sb.append("\n").append(item.type).append("->").append(item.item).append("->").append(item.text);
					}
					for(MatchItem item : group.loans) {
						sb.append("\n").append(item.type).append("->").append(item.item).append("->").append(item.text);
					}
					ExamLogger.DEBUG.debug(sb.toString());
				}

				return 0;
			}
			return questAnswer.getScore();

		} catch (Exception e) {
			ExamLogger.DEBUG.error("考生输入文本与问题选项内容判断匹配规则发生异常", e);
			return 0;
		}
	}

	/**
	 * Resolves a student subject id to a name, filling subjectDic on the first call. An unknown id
	 * gives "", which only equals an empty standard subject and never passes the containment test
	 * in MatchItem.equals.
	 */
	private String getAccSubjectName(String accountSubjectId) {
		String accountSubjectName = null;
		if(null == this.subjectDic) {
			List<KjSubject> subjects = this.metaSvr.findKjSubject();
			int size = subjects.size();
			KjSubject subject;
			HashMap<String, String> subjectDic = new HashMap<String, String>(size);
			for(int i=0; i<size; i++) {
				subject = subjects.get(i);
				subjectDic.put(String.valueOf(subject.getId()), subject.getName());
			}

			accountSubjectName = subjectDic.get(accountSubjectId);
			// Keys come from String.valueOf of each id, so the student's id text must have exactly
			// that form; for example, " 1001" with a space will not resolve.
			this.subjectDic = subjectDic;
		}
		else {
			accountSubjectName = this.subjectDic.get(accountSubjectId);
		}
		if(null == accountSubjectName) return "";
		return accountSubjectName;
	}

	/**
	 * 按分号拆分成对象数据，以逗号拆分参数
	 * 参数固定成三个，(1)借/贷,<br>
	 * (2)科目id,(3)金额
	 * @param questAnswer
	 * @return
	 */
	private List<MatchItem> splitColon(String questAnswer) {
		// For example, "借,1001,500;贷,2202,500" gives two items, with each id replaced by its
		// subject name. A single malformed entry makes the whole result null.
		String[] stmParts = questAnswer.split(";");
		List<MatchItem> items = new ArrayList<MatchItem>(stmParts.length);

		MatchItem item;
		for(int i=0; i<stmParts.length; i++ ) {
			String[] itemParts = stmParts[i].split(",");
			if(itemParts.length != 3) return null;

			item = new MatchItem(itemParts[0], this.getAccSubjectName(itemParts[1]), itemParts[2]);
			items.add(item);
		}

		return items;
	}

	/**
	 * 记账凭证分录
	 */
	private class MatchGroup {
		/**
		 * These hold one journal entry, its debit lines in borrows and its credit lines in loans.
		 */
		private ArrayList<MatchItem> borrows = new ArrayList<MatchItem>(1);
		private ArrayList<MatchItem> loans = new ArrayList<MatchItem>(1);

		public MatchGroup() {}

		/**
		 * 添加一组到系统中，先判断，能否添加。<br>
		 * (1)如果没有贷方且为借方，则把当前借方加入进去<br>
		 * (2)如果为贷方且已有借方，则把当前贷方加入进去<br>
		 * (3)否则添加失败，返回false
		 * @param type
		 * @param item
		 * @param text
		 * @return
		 */
		public boolean addGroup(String type, String item, String text) {
			// A 借 is accepted only while no 贷 has been added, and a 贷 only after at least one 借.
			// Anything else, including other direction text, returns false and ends the group.
			if(loans.isEmpty() && "借".equals(type)) {
				this.borrows.add(new MatchItem(type, item, text));
				return true;
			}
			
			if("贷".equals(type) && borrows.size() > 0) {
				this.loans.add(new MatchItem(type, item, text));
				return true;
			}
			
			return false;
		}

		public boolean match(List<MatchItem> answers) {
			// 根据借贷方数量选择匹配方式
			if(1 == this.borrows.size()) {
				if(1 == this.loans.size()) {
					return this.match11(answers);
				}
				else {
					return this.match1n(answers);
				}
			}
			else {
				if(1 == this.loans.size()) {
					return this.matchn1(answers);
				}
				else {
					return this.matchnn(answers);
				}
			}
		}

		/**
		 * 判断考生答案中，是否含有对应的字符串，顺序为：借->贷<br>
		 * 一借一贷模式<br>
		 * @param answers
		 * @return
		 */
		private boolean match11(List<MatchItem> answers) {
			// Requires the debit to be immediately followed by the credit, so [借A,贷B] matches,
			// while [贷B,借A] and [借A,借C,贷B] do not.
			int len = answers.size();
			MatchItem loan;
			MatchItem borrow;

			borrow = this.borrows.get(0);
			loan = this.loans.get(0);

			for(int i=0; i<len; i++) {
				if(true == borrow.equals(answers.get(i))) {
					if( i+1 < len && true == loan.equals(answers.get(i+1))) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * 一借多贷模式
		 * @param answers
		 * @return
		 */
		private boolean match1n(List<MatchItem> answers) {
			// After a student entry equal to the debit, the next loansLength entries must contain
			// every credit, in any order; for example, debit A with credits B and C accepts
			// 借A,贷C,贷B.
			int len = answers.size();
			MatchItem borrow;
			MatchItem loan;
			int loansLength = this.loans.size();
			borrow = this.borrows.get(0);

			for(int i=0; i<len; i++) {
				// 找到第一个借方
				if(true == borrow.equals(answers.get(i))) {
					// 判断后面的贷方数量
					int offset = i + loansLength;	// 偏移量
					// offset is the index of the last entry in the credit window. With i=0 and two
					// credits, the window is entries 1..2, so at least 3 entries are needed; a
					// shorter list returns false immediately.
					if(offset >= len) {
						return false;
					}
					boolean isContain = true;
					for(int j=0; j<this.loans.size(); j++) {
						loan = this.loans.get(j);
						boolean match = false;
						for(int k=i+1; k<=offset; k++) {
							if(true == loan.equals(answers.get(k))) {
								match = true;
								break;
							}
						}
						// 贷方有一个没有找到
						if(false == match) {
							isContain = false;
							break;
						}
					}
					if(true == isContain) return true;
				}
			}
			return false;
		}


		/**
		 * 多借一贷模式
		 * @param answers
		 * @return
		 */
		private boolean matchn1(List<MatchItem> answers) {
			// This mirrors match1n: for each student entry equal to the credit, the borrowLength
			// entries just before it must contain every debit, in any order.
			int len = answers.size();
			MatchItem borrow;
			MatchItem loan;
			int borrowLength = this.borrows.size();
			loan = this.loans.get(0);

			for(int i=0; i<len; i++) {
				// 找到贷方
				if(true == loan.equals(answers.get(i))) {
					// 判断前面的借方
					int addr = i-borrowLength;	// 偏移量
					// A credit found too near the start leaves no room for the debits, so the
					// search moves on to later entries.
					if(addr < 0) continue;
					boolean isContain = true;
					for(int j=0; j<borrowLength; j++) {
						borrow = this.borrows.get(j);
						boolean match = false;
						for(int k=addr; k<i; k++) {
							if(true == borrow.equals(answers.get(k))) {
								match = true;
								break;
							}
						}
						// 借方有一个没有找到
						if(false == match) {
							isContain = false;
							break;
						}
					}
					if(true == isContain) return true;
				}
			}
			return false;
		}

		/**
		 * 多借多贷模式
		 * @param answers
		 * @return
		 */
		private boolean matchnn(List<MatchItem> answers) {
			// Slides a window of borrowLen+loanLen entries along the student list. borrowAddr is
			// its start and baddr its exclusive end, and both move by one each pass. For example,
			// 2 debits, 2 credits and 5 entries try the windows [0,4) and [1,5). The first
			// borrowLen entries must contain every debit, and the last loanLen entries every
			// credit.
			int borrowLen = this.borrows.size();
			int loanLen = this.loans.size();
			int answersLen = answers.size();

			int borrowAddr = 0;
			for(int baddr = borrowLen + loanLen; baddr <= answersLen; baddr++) {

				// 判断前面的借方列表中[borrowAddr, borrowAddr + borrowLen)是否存在
				boolean matchBorrowSuccess = true;
				for(int i=0; i<borrowLen; i++) {
					MatchItem itemBorrow = this.borrows.get(i);
					boolean match = false;
					for(int k=borrowAddr; k<borrowAddr + borrowLen; k++) {
						MatchItem answerItem = answers.get(k);
						if(true == itemBorrow.equals(answerItem)) {
							match = true;
							break;
						}
					}
					// 借方有一个没有找到
					if(false == match) {
						matchBorrowSuccess = false;
						break;
					}
				}

				// 如果借方匹配失败，则不用判断贷方匹配了,跳过本次循环
				if(false == matchBorrowSuccess) {
					borrowAddr++;
					continue;
				}

				// 判断后面的贷方列表中[baddr - loanLen, baddr)是否存在
				boolean matchLoanSuccess = true;
				for(int i=0; i<loanLen; i++) {
					MatchItem itemLoan = this.loans.get(i);
					boolean match = false;
					for(int k=baddr - loanLen; k<baddr; k++) {
						MatchItem answerItem = answers.get(k);
						if(true == itemLoan.equals(answerItem)) {
							match = true;
							break;
						}
					}
					// 贷方有一个没有找到
					if(false == match) {
						matchLoanSuccess = false;
						break;
					}
				}

				if(true == matchLoanSuccess) return true;

				// 本次匹配失败，向后移动一位继续匹配
				borrowAddr++;

			}
			return false;
		}
	}

	/**
	 * One journal line: type is the direction, item the subject name, and text the amount.
	 */
	private class MatchItem {
		private String type;
		private String item;
		private String text;

		public MatchItem(String type, String item, String text) {
			this.type = type;
			this.item = item;
			this.text = text;
		}

		/**
		 * Converts full-width parentheses to half-width. equals applies it only to this item's
		 * name, which is the standard side when called from the matchers.
		 */
		private String relaceZhBracket(String name) {
			return name.replaceAll("（", "(").replaceAll("）", ")");
		}

		/**
		 * 三部分都匹配才算匹配成功
		 */
		@Override
		public boolean equals(Object obj) {
			// Two lines are equal when their directions match, and their subject names are equal,
			// or one strictly contains the other ("AB" and "ABC"). Their amounts must also be
			// equal as text or as doubles, so "500" equals "500.0".
			if(null == obj) return false;

			MatchItem other = (MatchItem)obj;
			// 借贷相同
			if(false == this.type.equals(other.type)) return false;

			/*
			 * 名称相同,或一方名称包含另一方名称
			 */
			// 全角括号替换为半角后再匹配
			if(!(this.item.equals(other.item) || this.relaceZhBracket(this.item).equals(other.item))) {
				int thisItemLen = this.item.length();
				int otherItemLen = other.item.length();
				if(0 == thisItemLen || 0 == otherItemLen) return false;
				if(thisItemLen < otherItemLen) {
					if(-1 == other.item.indexOf(this.item)) return false;
				}
				else if(otherItemLen < thisItemLen) {
					if(-1 == this.item.indexOf(other.item)) return false;
				}
				else {
					// Names of the same length that differ never match.
					return false;
				}
			}

			// 金额相同
			if(this.text.equals(other.text)) return true;
			// 金额1 和 金额2 如果数据一样，判定考生答案正确
			try {
				if(Double.valueOf(this.text).doubleValue() != Double.valueOf(other.text).doubleValue()) return false;
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			StringBuilder sb = new StringBuilder(32);
			sb.append(this.type).append(this.item).append(this.text);
			return sb.toString().hashCode();
		}

	}
}
