/*
 * Grades, loads and renders a candidate's exam answer paper. calculateScore loads a paper through
 * findById with initScheme true, which attaches each question's select options and child
 * questions. It then picks a checker by question type: isCorrectContentAnswer for fill-in blanks,
 * and isAnswerRight for select, judge and composite questions. It writes each answer's grade and
 * the paper's theory and exam totals back through update. findByIdNew builds the same answer,
 * question and option graph from four native queries joined in memory through string-keyed maps,
 * while the menu and card methods turn a paper's answer list into HTML navigation.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.exampaper.ExamCalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamCaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.eams.nopaper.model.location.CommonRepository;
import com.taldalor.eams.nopaper.model.location.ExamAnswerPaperRepository;
import com.taldalor.eams.nopaper.model.location.ExamAnswerRepository;
import com.taldalor.eams.nopaper.service.ExamAnswerPaperService;
import com.taldalor.eams.nopaper.service.ExamQuestionService;
import com.taldalor.eams.nopaper.spi.ExamAnswerGradeRecord;
import com.taldalor.util.DesEncrypter;
import com.taldalor.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExamAnswerPaperServiceImp implements ExamAnswerPaperService {
	/**
	 * Also supplies the Criteria used by isRefPaper and getRefStudentExamInfo.
	 */
	@Autowired
	private ExamAnswerPaperRepository examAnswerPaperRepository;
	/**
	 * Runs the raw queries in findById and findByIdNew; each result row is an Object[] with the
	 * entity first.
	 */
	@Autowired
	private CommonRepository commonRepository;
	/**
	 * Loads the child questions of calc-analysis and case-analysis questions.
	 */
	@Autowired
	private ExamQuestionService examQuestionService;
	@Autowired
	private ExamAnswerRepository examAnswerRepository;

	@Override
	public void add(ExamAnswerPaper examAnswerPaper) {
		examAnswerPaperRepository.addExamAnswerPaper(examAnswerPaper);
	}

	@Override
	public double calculageScoreNew(long examAnswerPaperId) {
		return 0.0;
	}

	@Override
	public double calculateScore(long examAnswerPaperId) {
		// initScheme true is needed so question option lists and composite child lists are filled
		// before the checkers below read them.
		ExamAnswerPaper paper = findById(examAnswerPaperId, true);
		if (paper == null) {
			// A missing paper scores zero and nothing is persisted.
			return 0.0;
		}
		List<ExamAnswer> answers = paper.getExamAnswers();
		// Composite questions use this map to find the candidate's answers to their child
		// questions by questionId.
		Map<String, ExamAnswer> mExamAnswer = getMapExamAnswer(answers);
		double total = 0.0;
		for (ExamAnswer answer : answers) {
			ExamQuestion question = answer.getExamQuestion();
			// An answer with no recorded options is wrong without running any checker.
			boolean right = answer.getOptions().size() > 0;
			if (right && QuestionType.fill.equals(Common.ExamQuestionTypeOf(question))) {
				// 填空题：每个空都要填对
				for (Object option : question.getOptions()) {
					// Every blank of the question must be matched; once one blank fails, right
					// stays false. For example, three blanks with two matched gives grade 0.
					right = right && isCorrectContentAnswer(answer.getOptions(), (ExamSelectOption) option);
				}
			} else if (right) {
				right = isAnswerRight(question, answer, mExamAnswer);
			}
			// Scoring is all-or-nothing per question: with questionPoint 2.0, a right answer adds
			// 2.0 and a wrong one adds 0.
			answer.setGrade(right ? question.getQuestionPoint() : 0.0);
			total += answer.getGrade();
		}
		paper.setTheoryGrade(total);
		// The exam grade adds the stored operate grade to the new theory total, e.g. theory 60
		// plus operate 30 gives 90.
		paper.setExamGrade(total + paper.getOperateGrade());
		update(paper);
		// Only the theory part is returned, not the exam grade.
		return total;
	}

	@Override
	public Map<String, ExamAnswer> getMapExamAnswer(List<ExamAnswer> examAnswers) {
		// Keyed by the question's questionId; if two answers share a question, the later one in
		// the list wins.
		Map<String, ExamAnswer> mExamAnswer = new HashMap<String, ExamAnswer>();
		for (ExamAnswer examAnswer : examAnswers) {
			mExamAnswer.put(examAnswer.getExamQuestion().getQuestionId(), examAnswer);
		}
		return mExamAnswer;
	}

	/**
	 * 每三个选项解密后用逗号拼接为一项
	 */
	@Override
	public List getOptionContentList(List contents) {
		List l = new ArrayList();

		DesEncrypter desEncrypter = new DesEncrypter();
		// Contents are taken in groups of three, and an incomplete trailing group is dropped: 7
		// items yield 2 strings and item 7 is ignored. Each element must be an ExamSelectOption.
		for (int i = 0; i < contents.size(); i = i + 3) {
			if (i + 1 < contents.size() && i + 2 < contents.size()) {
				ExamSelectOption examSelectOption = (ExamSelectOption) contents.get(i);
				ExamSelectOption examSelectOption1 = (ExamSelectOption) contents.get(i + 1);
				ExamSelectOption examSelectOption2 = (ExamSelectOption) contents.get(i + 2);
				String str = desEncrypter.decrypt(examSelectOption.getOptionContent()) + ","
						+ desEncrypter.decrypt(examSelectOption1.getOptionContent()) + ","
						+ desEncrypter.decrypt(examSelectOption2.getOptionContent());
				l.add(str);
			}

		}
		return l;
	}

	/**
	 * 多选判断
	 *
	 * @param examAnswers
	 *            考生答案数组
	 * @param examSelectOptions
	 *            题目选项
	 * @return 正确/错误
	 */
	@Override
	public boolean isAllRightMultiSelect(List<Answer> examAnswers, List<ExamSelectOption> examSelectOptions) {
		boolean isRight = true;
		// An empty answer list is wrong even before any option is looked at.
		if (examAnswers.size() == 0) {
			return false;
		}

		// Each option is checked both ways, so correct options must be chosen and wrong ones must
		// not be. With options 11 and 12 correct and 13 wrong, an answer value "11,12" is right,
		// while "11,12,13" or "11" is wrong.
		for (int i = 0; i < examSelectOptions.size(); i++) {
			ExamSelectOption examSelectOption = examSelectOptions.get(i);
			if (examSelectOption.getIsAnswer()) {
				if (!includeCorrectAnswer(examAnswers, examSelectOption)) {
					return false;
				}
			} else {
				if (includeCorrectAnswer(examAnswers, examSelectOption)) {
					return false;
				}
			}
		}

		return isRight;
	}

	/**
	 * 单选和判断一样
	 */
	private boolean isAllRightSingleSelectJudge(List<Answer> examAnswers, List<ExamSelectOption> examSelectOptions) {
		boolean isRight = true;
		// Only options marked as answers are checked, and each must appear among the answers;
		// unmarked options are not looked at. An empty option list gives true.
		for (int i = 0; i < examSelectOptions.size(); i++) {
			ExamSelectOption examSelectOption = examSelectOptions.get(i);
			if (examSelectOption.getIsAnswer()) {
				if (!includeCorrectAnswer(examAnswers, examSelectOption)) {
					return false;
				}
			}
		}

		return isRight;
	}

	@Override
	public int checkBeforeSubmit(long examAnswerPaperId) {
		// 答卷已有成绩返回1，否则0
		ExamAnswerPaper paper = examAnswerPaperRepository.findById(examAnswerPaperId);
		// Any grade above zero counts as graded, so a paper graded exactly 0 returns 0, just like
		// a missing paper.
		return paper != null && paper.getExamGrade() > 0 ? 1 : 0;
	}

	@Override
	public List<ExamAnswerPaper> findAll(String clause) {
		return examAnswerPaperRepository.findAll(clause);
	}

	@Override
	public void findAnswerById(long id) {
		examAnswerPaperRepository.findQuestionById(id);
	}

	/**
	 * 是否包含正确答案
	 *
	 * @param examAnswers
	 *            考生答案实体
	 * @param examSelectOption
	 *            答案选项
	 * @return 包含正确/错误
	 */
	@Override
	public boolean includeCorrectAnswer(List<Answer> examAnswers, ExamSelectOption examSelectOption) {
		boolean isIncludeCorrectAnswer = false;
		// The option id is compared as its decimal string with the stored answer values.
		String optionIdStr = String.valueOf(examSelectOption.getOptionId());

		for (int i = 0; i < examAnswers.size(); i++) {
			Answer answerRecord = examAnswers.get(i);
			if (QuestionType.multiSelect.equals(examSelectOption.getOptionType())) {
				// For multi-select options the answer value is a comma-separated id list such as
				// "11,12". The loop returns after the first record, so only that record is
				// examined.
				String[] ids = answerRecord.getAnswerValue().split(",");
				for (int j = 0; j < ids.length; j++) {
					if (ids[j].equals(optionIdStr)) {
						return true;
					}
				}
				return false;
			} else {
				// For other option types the whole answer value must equal the id, and any record
				// may match.
				if (answerRecord.getAnswerValue().equals(optionIdStr)) {
					return true;
				}
			}
		}

		return isIncludeCorrectAnswer;
	}

	public boolean includeCorrectAnswerForCalc(List<Answer> examAnswers,
			ExamSelectOption examSelectOption) {
		boolean isIncludeCorrectAnswer = false;
		if (!"".equals(examSelectOption.getOptionType())) {
			"".equals(examSelectOption.getOptionType());
		}
		String optionIdStr = String.valueOf(examSelectOption.getOptionId());
		String examAnswerIds[] = {};
		for (int i = 0; i < examAnswers.size(); i++) {
			// Each answer value is split on semicolons, and any piece equal to the option id
			// counts as a match.
			examAnswerIds = examAnswers.get(i).getAnswerValue().split(";");
			for (int j = 0; j < examAnswerIds.length; j++) {
				if (examAnswerIds[j].equals(optionIdStr)) {
					return true;
				}
			}
		}

		return isIncludeCorrectAnswer;
	}

	/**
	 * 是否填空和排序正确答案
	 *
	 * @param examAnswers
	 *            考生答案对象
	 * @param examSelectOption
	 *            考试选项内容
	 * @return 正确/错误
	 */
	public boolean isCorrectContentAnswer(List<Answer> examAnswers, ExamSelectOption examSelectOption) {
		boolean isIncludeCorrectAnswer = false;
		String optionIdStr = String.valueOf(examSelectOption.getOptionId());

		for (int i = 0; i < examAnswers.size(); i++) {
			Answer answerRecord = examAnswers.get(i);
			// The answer record for a blank is found by its value equal to the option id, while
			// the text the candidate typed is read from getOptionLetter.
			if (answerRecord.getAnswerValue().equals(optionIdStr)) {
				// The stored expected content is trimmed, then decrypted with DesEncrypter.
				String examQuestionOption = new DesEncrypter()
						.decrypt(examSelectOption.getOptionContent()
								.trim());
				boolean optionFloat = isFloat(examQuestionOption);
				String examAnswerValueTrim = answerRecord.getOptionLetter().trim();
				if (optionFloat) {
					// 为数字的，去除空格,逗号,后进行匹配
					examAnswerValueTrim = examAnswerValueTrim
							.replaceAll(" ", "").replaceAll(",", "")
							.replaceAll("，", "");
					float msg = Float.parseFloat(examQuestionOption);
					if (isFloat(examAnswerValueTrim)) {
						float msg1 = Float.parseFloat(examAnswerValueTrim);
						if (msg == msg1) {
							return true;
						}
					}
				} else {
					// 匹配文字的 strings match
					if (examQuestionOption.equals(examAnswerValueTrim)) {
						return true;
					}
				}
			}
		}

		// Reached when no record both pairs with this blank and matches it.
		return isIncludeCorrectAnswer;
	}

	public boolean isFloat(String arg) {
		try {
			// Accepts whatever Float.parseFloat accepts, including exponent forms like "1e3" and
			// surrounding whitespace; a null argument throws inside the try and yields false.
			Float.parseFloat(arg);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void update(ExamAnswerPaper examAnswerPaper) {
		examAnswerPaperRepository.updateExamAnswerPaper(examAnswerPaper);
	}

	@Override
	public String[] changeKjSubName(String[] array, Map kjSubNameMap) {
		// The same array is rewritten in place and returned.
		String[] s = array;
		for (int i = 0; i < s.length; i++) {

			// Each entry has the form "a,id,option", and its middle field is replaced by the map's
			// value for that id, or by an empty string when absent. With map {"7":"Cash"}, "x,7,3"
			// becomes "x,Cash,3" and "x" becomes "x,,"; fields after the third are dropped.
			String[] temp = s[i].split(",");
			String scordisId = "";
			String OptionId = "";
			if (temp.length > 1) {
				scordisId = temp[1];
			}
			if (temp.length > 2) {
				OptionId = temp[2];
			}
			Object newScordesName = kjSubNameMap.get(scordisId) == null ? "" : kjSubNameMap.get(scordisId);
			s[i] = temp[0] + "," + newScordesName + "," + OptionId;
		}
		return s;
	}

	@Override
	public ExamAnswerPaper findById(long examAnswerPaperId) {
		return examAnswerPaperRepository.findById(examAnswerPaperId);
	}

	@Override
	public ExamAnswerPaper findById(long examinationId, boolean initScheme) {
		ExamAnswerPaper examAnswerPaper = examAnswerPaperRepository.findById(examinationId);

		if (null == examAnswerPaper) {
			return null;
		}

		ExamPaper examPaper = examAnswerPaper.getExamPaper();

		// 得到全部 选项
		if (null != examPaper && initScheme) {
			// A single query fetches every option of the paper; element 0 of each row is the
			// option.
			List options = commonRepository
					.findBySQL("select e, e.examQuestion, e.examQuestion.examPaper from ExamSelectOption e where e.examQuestion.examPaper.paperId = "
							+ examPaper.getPaperId());
			for (int i = 0; i < options.size(); i++) {
				ExamSelectOption e = (ExamSelectOption) ((Object[]) options.get(i))[0];
				ExamQuestion q = e.getExamQuestion();
				// Options are appended to the question's existing list, not put in its place.
				q.getOptions().add(e);
			}

			ExamAnswer answer;
			ExamQuestion question;
			List<ExamAnswer> sides = examAnswerPaper.getExamAnswers();
			for (int i = 0; i < sides.size(); i++) {
				answer = sides.get(i);
				question = answer.getExamQuestion();
				// 通过父节点查询子节点
				if (question instanceof ExamCalcAnalysisQuestion || question instanceof ExamCaseAnalysisQuestion) {
					List<ExamQuestion> examQuestions = examQuestionService.findAll(
							"and e.examQuestion.examQuestId = " + question.getExamQuestId());
					for (ExamQuestion examQuestion : examQuestions) {
						examQuestion.getOptions().iterator();
					}
					question.setExamQuestionList(examQuestions);
				}
				// Runs after the child list has been set, so the question's info is built with its
				// children present.
				question.initQuestionInfo();

				// Reading the iterators makes these collections load now if they are lazy
				// Hibernate collections, so callers can use them after the session ends.
				question.getOptions().iterator();
				answer.getOptions().iterator();

			}
		}

		return examAnswerPaper;
	}

	@Override
	public ExamAnswerPaper findByIdWithAnswer(long examinationId) {
		ExamAnswerPaper examAnswerPaper = examAnswerPaperRepository.findById(examinationId);

		for (int i = 0; i < examAnswerPaper.getExamAnswers().size(); i++) {
			ExamAnswer answer = examAnswerPaper.getExamAnswers().get(i);
			// Touches each answer's option collection so it is loaded before the paper is
			// returned.
			answer.getOptions().iterator();
		}

		return examAnswerPaper;
	}

	/**
	 * 获得考生考试卷菜单（封装）
	 */
	@Override
	public String getExamAnswerPaperMemu(String objectId) {
		// objectId must be a decimal long; other text throws NumberFormatException.
		return this.getMemuByExamAnswerPaper(examAnswerPaperRepository.findById(Long.parseLong(objectId)));
	}

	/**
	 * 获取试卷菜单
	 */
	@Override
	public String getMemuByExamAnswerPaper(ExamAnswerPaper examAnswerPaper) {
		// 按题型分组的题号，链接到各题(#q答题ID)
		StringBuilder sb = new StringBuilder("<ul>");
		String type = null;
		int no = 0;
		for (ExamAnswer answer : examAnswerPaper.getExamAnswers()) {
			// String.valueOf turns a null type into "null", which still forms its own group.
			String t = String.valueOf(answer.getAnswerType());
			if (!t.equals(type)) {
				if (type != null) {
					// Closes the previous group before opening the next one, and the last group is
					// closed after the loop.
					sb.append("</ul></li>");
				}
				type = t;
				sb.append("<li>").append(Common.QuestionTypeName(t)).append("<ul>");
			}
			sb.append("<li><a href=\"#q").append(answer.getExamAnswerId()).append("\">").append(++no).append("</a></li>");
		}
		if (type != null) {
			sb.append("</ul></li>");
		}
		return sb.append("</ul>").toString();
	}

	/**
	 * 获取试卷菜单
	 */
	@Override
	public String getMemuByExamAnswerPaperByBlue(ExamAnswerPaper examAnswerPaper) {
		return getMemuByExamAnswerPaper(examAnswerPaper);
	}

	/**
	 * 准考证
	 */
	@Override
	public String getExamCard(ExamAnswerPaper examAnswerPaper) {
		// 每题一格：已答done，未答todo，标记marked
		StringBuilder sb = new StringBuilder("<table class=\"examCard\"><tr>");
		int no = 0;
		for (ExamAnswer answer : examAnswerPaper.getExamAnswers()) {
			sb.append("<td class=\"").append(answer.hasDone() ? "done" : "todo").append(answer.isMarked() ? " marked" : "");
			sb.append("\"><a href=\"#q").append(answer.getExamAnswerId()).append("\">").append(++no).append("</a></td>");
		}
		return sb.append("</tr></table>").toString();
	}

	@Override
	public void delete(ExamAnswerPaper examAnswerPaper) {
		examAnswerPaperRepository.deleteExamAnswerPaper(examAnswerPaper);
	}

	@Override
	public boolean isAnswerRight(ExamQuestion question, ExamAnswer examAnswer, Map<String, ExamAnswer> mExamAnswer) {
		// Any type not handled below, fill included, reaches the final return true, which is why
		// calculateScore checks fill-in blanks on its own.
		String s = Common.ExamQuestionTypeOf(question);
		List examAnswers = examAnswer.getOptions();
		List options = question.getOptions();
		if (QuestionType.singleSelect.equals(s) || QuestionType.judge.equals(s)) {
			return isAllRightSingleSelectJudge(examAnswers, options);
		} else if (QuestionType.multiSelect.equals(s)) {
			return isAllRightMultiSelect(examAnswers, options);
		} else if (QuestionType.calcAnalysis.equals(s)) {
			// 只有出现一题不对立即跳出
			List<ExamQuestion> questions = question.getExamQuestionList();
			for (ExamQuestion ques : questions) {
				if (!isAllRightMultiSelect(mExamAnswer.get(ques.getQuestionId()).getOptions(), ques.getOptions())) {
					return false;
				}
			}
		} else if (QuestionType.caseAnalysis.equals(s)) {

			for (ExamQuestion ques : question.getExamQuestionList()) {

				// Each case-analysis child must have been answered. A child with one option is
				// compared by value, and a child with more options goes to isRightMoreOption.
				ExamAnswer answer = mExamAnswer.get(ques.getQuestionId());
				List answerOptions = answer.getOptions();
				List queOptions = ques.getOptions();

				if (answerOptions.size() <= 0) {
					return false;
				}

				if (queOptions.size() == 1) {
					if (!isRightOneOption(ques, answer)) {
						return false;
					}
				} else {
					if (!isRightMoreOption(ques, answer)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean isRightOneOption(ExamQuestion question, ExamAnswer answer) {
		DesEncrypter desEncrypter = new DesEncrypter();
		// 两边都是数字时按数值比较，否则按字符串比较
		String s = desEncrypter.decrypt(((ExamSelectOption) question.getOptions().get(0)).getOptionContent());
		if (answer.getOptions() == null || answer.getOptions().size() <= 0) {
			return false;
		}

		// When both sides look like plain decimals such as "-2.50" or ".5", they are compared as
		// doubles, so "2.50" equals "2.5"; otherwise exact string equality is needed.
		if (s.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")
				&& ((Answer) answer.getOptions().get(0)).getAnswerValue()
						.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")) {
			if (Double.parseDouble(s) != Double.parseDouble(((Answer) answer.getOptions().get(0)).getAnswerValue())) {
				return false;
			}
		} else {
			if (!s.equals(((Answer) answer.getOptions().get(0)).getAnswerValue())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isRightMoreOption(ExamQuestion question, ExamAnswer answer) {
		throw new RuntimeException("未实现");
	}

	@Override
	public ExamAnswerPaper findByIdNew(long examinationId, boolean initScheme) {
		ExamAnswerPaper examAnswerPaper = examAnswerPaperRepository.findById(examinationId);

		// Answers are loaded for the paper's examinee, not by the paper id.
		long examineeId = examAnswerPaper.getExamineeId();

		List answerslist = commonRepository.findExamAnswers(
				"select e.*,e.examAnswerId ,e.examQuestId from tbl_examanswer e where e.examineeId = " + examineeId);
		List<ExamAnswer> answersList = new ArrayList<ExamAnswer>();
		Map<String, ExamAnswer> answerMap = new HashMap<String, ExamAnswer>();
		String examAnswerIds = "";
		String examQuestIds = "";
		for (int i = 0; i < answerslist.size(); i++) {
			Object[] object = (Object[]) answerslist.get(i);
			ExamAnswer answer = (ExamAnswer) object[0];
			// Builds comma-joined id lists that feed the IN clauses of the next queries; elements
			// 1 and 2 of each row are the answer id and question id.
			if (StringUtil.isNullOrBlank(examAnswerIds)) {
				examAnswerIds += object[1].toString();
			} else {
				examAnswerIds += "," + object[1].toString();
			}
			if (StringUtil.isNullOrBlank(examQuestIds)) {
				examQuestIds += object[2].toString();
			} else {
				examQuestIds += "," + object[2].toString();
			}
			// Keyed by question id, so two answers to the same question keep only the later row.
			answerMap.put(object[2].toString(), answer);
		}
		// With no answers, the paper is returned without replacing its answer list.
		if (StringUtil.isNullOrBlank(examAnswerIds)) {
			return examAnswerPaper;
		}
		List answersOptionlist = commonRepository
				.findAnswers("select e.*,e.examAnswerId  from tbl_answer e where e.examAnswerId in (" + examAnswerIds
						+ ") ");
		// Groups the candidate's answer records by their examAnswerId.
		Map<String, List<Answer>> optionMap = new HashMap<String, List<Answer>>();
		for (int i = 0; i < answersOptionlist.size(); i++) {
			Object[] object = (Object[]) answersOptionlist.get(i);
			Answer option = (Answer) object[0];
			String examAnswerId = object[1].toString();
			if (optionMap.containsKey(examAnswerId)) {
				optionMap.get(examAnswerId).add(option);
			} else {
				List<Answer> opList = new ArrayList<Answer>();
				opList.add(option);
				optionMap.put(examAnswerId, opList);
			}
		}

		// Only questions referenced by answers are loaded, so a child shows up under its parent
		// only if the child was answered too.
		List examQuestlist = commonRepository
				.findExamQuestions("select e.*,e.examQuestId,e.examQuestionPid  from tbl_examquestion e where e.examQuestId in (" + examQuestIds
						+ ") ");
		Map<String, ExamQuestion> questionMap = new HashMap<String, ExamQuestion>();
		// 父题目id:子题目列表
		Map<String, List<ExamQuestion>> questMap = new HashMap<String, List<ExamQuestion>>();
		for (int i = 0; i < examQuestlist.size(); i++) {
			Object[] object = (Object[]) examQuestlist.get(i);
			ExamQuestion examQuestion = (ExamQuestion) object[0];
			String examQuestId = object[1].toString();
			// A null parent id becomes empty, and such a question is not put into any child list.
			String examQuestionPid = object[2]!=null?object[2].toString():"";
			questionMap.put(examQuestId, examQuestion);

			if (!StringUtil.isNullOrBlank(examQuestionPid)) { 
				if (questMap.containsKey(examQuestionPid)) {
					questMap.get(examQuestionPid).add(examQuestion);
				} else {
					List<ExamQuestion> montagelist = new ArrayList<ExamQuestion>();
					montagelist.add(examQuestion);
					questMap.put(examQuestionPid, montagelist);
				}				
			}
		}

		List optionlist = commonRepository
				.findExamSelectOptions("select e.*,e.examQuestId from tbl_examselectoption e where e.examQuestId in (" + examQuestIds
						+ ") ");
		// Groups the select options by question id.
		Map<String, List<ExamSelectOption>> optionsMap = new HashMap<String, List<ExamSelectOption>>();
		for (int i = 0; i < optionlist.size(); i++) {
			Object[] object = (Object[]) optionlist.get(i);
			ExamSelectOption option = (ExamSelectOption) object[0];
			String examQuestId = object[1].toString();
			if (optionsMap.containsKey(examQuestId)) {
				optionsMap.get(examQuestId).add(option);
			} else {
				List<ExamSelectOption> opList = new ArrayList<ExamSelectOption>();
				opList.add(option);
				optionsMap.put(examQuestId, opList);
			}
		}
		for (Map.Entry<String, ExamQuestion> me : questionMap.entrySet()) {
			String key = me.getKey();
			ExamQuestion val = me.getValue();
			// A question with its own options gets them; one without options, but with children,
			// gets its child list, each child holding its own options.
			if (optionsMap.containsKey(key)) {
				val.setOptions(optionsMap.get(key));
			} else {
				if (questMap.containsKey(key)) {
					List<ExamQuestion> script = questMap.get(key);
					for (ExamQuestion x : script) {
						if (optionsMap.containsKey(String.valueOf(x.getExamQuestId()))) {
							x.setOptions(optionsMap.get(String.valueOf(x.getExamQuestId())));
						}
					}
					val.setExamQuestionList(script);
				}
			}

		}
		// The answer list follows HashMap iteration order rather than query order, which decides
		// the numbering in the menu and the exam card.
		for (Map.Entry<String, ExamAnswer> me : answerMap.entrySet()) {
			String key = me.getKey();
			ExamAnswer val = me.getValue();
			if (optionMap.containsKey(String.valueOf(val.getExamAnswerId()))) {
				val.setOptions(optionMap.get(String.valueOf(val.getExamAnswerId())));
			}
			if (questionMap.containsKey(key)) {
				val.setExamQuestion(questionMap.get(key));
			}

			answersList.add(val);

		}
		examAnswerPaper.setExamAnswers(answersList);
		return examAnswerPaper;
	}

	@Override
	public void saveExamAnswerGradeRecord(ExamAnswerGradeRecord record) {
		// Only records that report content are saved.
		if (record.hasRecord()) {
			examAnswerRepository.save(record);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean isRefPaper(ExamPaper examPaper) {
		// Checks whether any answer paper refers to this exam paper, fetching at most one row.
		Criteria ca = examAnswerPaperRepository.createCriteria(ExamAnswerPaper.class);
		ca.add(Restrictions.eq("examPaper.paperId", examPaper.getPaperId()));
		ca.setMaxResults(1);
		if (ca.uniqueResult() == null) {
			return false;
		} else {
			return true;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public StudentExamInfo getRefStudentExamInfo(long examAnswerPaperId) {
		// Matches on examAnswerPaper.examineeId with the given value and returns the first match,
		// or null when none exists.
		Criteria ca = examAnswerPaperRepository.createCriteria(StudentExamInfo.class);
		ca.add(Restrictions.eq("examAnswerPaper.examineeId", examAnswerPaperId));
		ca.setMaxResults(1);
		return (StudentExamInfo) ca.uniqueResult();
	}
}
