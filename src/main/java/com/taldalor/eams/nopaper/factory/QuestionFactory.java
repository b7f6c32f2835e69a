/*
 * Converts exam questions between their stored, encrypted form and readable text. It also builds
 * new question-bank questions, either from a form value object or from template text whose options
 * are written like "A、xxx B*、yyy". The encrypt and decrypt methods change the passed question in
 * place and return that same object. The form builder ends by passing its question to
 * getQuestionEncrypter, so what it returns is encrypted. The three template builders follow one
 * routine: find option markers with regexes, sort their offsets, cut the text between markers into
 * options and encrypt each. They then throw DAOException on duplicate options, gaps in the letter
 * sequence or a wrong number of starred answers.
 */
package com.taldalor.eams.nopaper.factory;

import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.QuestionDifficulty;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.eams.nopaper.model.question.CalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.FillQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;
import com.taldalor.eams.nopaper.vo.ExamQuestionVO;
import com.taldalor.eams.sys.model.User;
import com.taldalor.exceptions.DAOException;
import com.taldalor.util.DateUtil;
import com.taldalor.util.DesEncrypter;
import com.taldalor.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no fields; each method builds its own DesEncrypter instances and works only on its
 * arguments.
 */
public class QuestionFactory {
	
	/**
	 * 获取加密后的题目
	 */
	public Question getQuestionEncrypter(Question question) {
		DesEncrypter de = new DesEncrypter();
		// Title, description and every option's content are replaced by their encrypted form on
		// the same object, so the caller's reference sees the change and a second call would
		// encrypt the text again.
		question.setQuestionTitle(de.encrypt(question.getQuestionTitle()));
		question.setQuestionDesc(de.encrypt(question.getQuestionDesc()));
		// The options list is iterated directly, so the question must carry a non-null list or the
		// loop throws NullPointerException; each option gets its own encrypter instance.
		List<SelectOption> options = question.getOptions();
		for (SelectOption option : options) {
			DesEncrypter innerDe = new DesEncrypter();
			option.setOptionContent(innerDe.encrypt(option.getOptionContent()));
		}
		
		return question;
	}


	/**
	 * 获取解密后的题目
	 */
	public Question getQuestionDecrypter(Question question) {
		// Reverses getQuestionEncrypter field by field, in place, expecting title, description and
		// option contents that method produced.
		question.setQuestionTitle(new DesEncrypter().decrypt(question.getQuestionTitle()));
		question.setQuestionDesc(new DesEncrypter().decrypt(question.getQuestionDesc()));
		List<SelectOption> options = question.getOptions();
		for (SelectOption option : options) {
			option.setOptionContent(new DesEncrypter().decrypt(option.getOptionContent()));
		}
		return question;
	}


	/**
	 * 获取解密后的题目VO
	 */
	public ExamQuestionVO getExamQuestionVODecrypter(Question question) {
		ExamQuestionVO examQuestionVO = new ExamQuestionVO();
		// A null question yields an empty VO instead of an exception.
		if(question != null){
		List<SelectOption> options = question.getOptions();
		// Every array has one slot per option, indexed alike, so contents[i], answers[i] and
		// letters[i] describe the same option.
		int counter = options.size();
		String[] optionIds = new String[counter];
		String[] questionIds = new String[counter];
		String[] contents = new String[counter];
		String[] answers = new String[counter];
		String[] letters = new String[counter];
		for (int i = 0; i < counter; i++) {
			SelectOption option = options.get(i);
			
			optionIds[i] = String.valueOf(option.getOptionId());
			questionIds[i] = String.valueOf(question.getQuestionId());
			// Option text is decrypted into the VO only; the question object itself is read but
			// never modified here, unlike getQuestionDecrypter.
			contents[i] = new DesEncrypter().decrypt(option.getOptionContent());
			// The answer flag is stored as text through String.valueOf, the form the form builder
			// below reads back with Boolean.valueOf.
			answers[i] = String.valueOf(option.getIsAnswer());
			letters[i] = option.getOptionLetter();
		}

	
		examQuestionVO.setQuestionPid(String.valueOf(question.getQuestionId()));
		examQuestionVO.setQuestionNo(String.valueOf(question.getRefNo()));
		examQuestionVO.setSection(String.valueOf(question.getSectionId()));
		examQuestionVO.setSubjectPid(String.valueOf(question.getSubjectId()));
		examQuestionVO.setSubjectName(question.getSubjectName());
		// This one encrypter instance decrypts both the title here and the description at the end.
		DesEncrypter de = new DesEncrypter();
		examQuestionVO.setQuestionName(de.decrypt(question.getQuestionTitle()));
		examQuestionVO.setDifficultyId(String.valueOf(question.getDifficulty()));
		examQuestionVO.setOperUserId(String.valueOf(question.getUserId()));
		examQuestionVO.setOperUserName(question.getCreator());
		
		examQuestionVO.setQuestionUserName(question.getCreator());
		examQuestionVO.setQuestionAnswer(question.getCreator());
		
		// The type id is derived by Common from the question object, and the display name is then
		// looked up from that id.
		examQuestionVO.setQuestionTypeId(Common.QuestionTypeOf(question));
		examQuestionVO.setQuestionTypeName(Common.QuestionTypeName(examQuestionVO.getQuestionTypeId()));
		examQuestionVO.setAnswerStates(answers);
		examQuestionVO.setAnswerSeqs(letters);
		examQuestionVO.setQuestionItemContents(contents);
		examQuestionVO.setQuestionDesc(de.decrypt(question.getQuestionDesc()));
		}
		return examQuestionVO;
	}

	/**
	 * 创建题目
	 */
	public Question getQuestionEncrypter(ExamQuestionVO vo, String questionType, User user, String[] optionArr, Section section, Question q) {
		Question question = null;
		String adjustQuestionType = "";
		// With no existing question, the subclass is chosen from questionType; any value matching
		// none of the first five types falls through to CalcAnalysisQuestion. questionType must be
		// non-null here, since equals is called on it.
		if (q == null) {
			if(questionType.equals(QuestionType.singleSelect)){
				question = new SingleSelectQuestion();
				adjustQuestionType = QuestionType.singleSelect;
			} else if(questionType.equals(QuestionType.multiSelect)){
				question = new MultiSelectQuestion();
				adjustQuestionType = QuestionType.multiSelect;
			} else if(questionType.equals(QuestionType.judge)){
				question = new JudgeSelectQuestion();
				adjustQuestionType = QuestionType.judge;
			} else if (questionType.equals(QuestionType.fill)) {
				question = new FillQuestion();
				adjustQuestionType = QuestionType.fill;
			} else if (questionType.equals(QuestionType.caseAnalysis)) {
				question = new CaseAnalysisQuestion();
				adjustQuestionType = QuestionType.caseAnalysis;
			}else {
				question = new CalcAnalysisQuestion();
				adjustQuestionType = QuestionType.calcAnalysis;
			}
		} else {
			// An existing question is updated in place, and questionType is used unchanged as the
			// option type.
			question = q;
			adjustQuestionType = questionType;
		}
		
		question.setOperDate(DateUtil.getCurrTimestamp());
		// difficultyId and subjectPid arrive as strings and must be numeric, otherwise
		// Integer.valueOf or Long.parseLong throws NumberFormatException.
		question.setDifficulty(Integer.valueOf(vo.getDifficultyId()));
		question.setRefNo(vo.getQuestionNo());
		// Title and description are stored as plain text at this point and become encrypted only
		// in the final call.
		question.setQuestionTitle(vo.getQuestionName());
		question.setSubjectId(Long.parseLong(vo.getSubjectPid()));
		question.setCreator(user.getUserName());
		
		// 子题不设章节(commonSaveQuestion 传入 null)，保留原有章节
		if (section != null) {
			question.setSectionName(section.getSectionName());
			question.setSectionId(section.getSectionId());
		}
		question.setUserId(user.getUserId());
		
		// Options are always rebuilt from optionArr, replacing whatever list an existing question
		// had.
		List<SelectOption> options = new ArrayList<SelectOption>();
		// Letters are assigned by position, A for the first entry; the table holds 16 letters, so
		// a 17th entry in optionArr would index past it and throw ArrayIndexOutOfBoundsException.
		String optionSeq[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M","N", "O", "P"};
		
		// answerStates is read only for the select and judge types, and must then have at least as
		// many entries as optionArr.
		String[] answerStates = vo.getAnswerStates();
		for(int i=0; i<optionArr.length; i++) {
			SelectOption option = new SelectOption();
			
			option.setOptionType(adjustQuestionType);
			option.setOptionContent(optionArr[i]);
			// Every option of the fill, case-analysis and calculation types is marked as an
			// answer; for the other types Boolean.valueOf turns "true" in any letter case into
			// true and anything else, null included, into false.
			if(QuestionType.fill.equals(adjustQuestionType) || QuestionType.caseAnalysis.equals(adjustQuestionType) || QuestionType.calcAnalysis.equals(adjustQuestionType)) {
				option.setIsAnswer(true);
			} else {
				option.setIsAnswer(Boolean.valueOf(answerStates[i]));
			}
			option.setOptionLetter(optionSeq[i]);
			options.add(option);
		}
		
		question.setOptions(options);
		question.setQuestionDesc(vo.getQuestionDesc());
		
		// Encryption runs last, after all plain fields are set, and returns the same object that
		// was built or passed in.
		return this.getQuestionEncrypter(question);
	}
	
	/**
	 * 获取解密后的考试题对象
	 */
	public ExamQuestion getExamQuestionDecrypter(ExamQuestion question) {
		// Decrypts the title and option contents in place with a single encrypter; no description
		// field is touched.
		DesEncrypter de = new DesEncrypter();
		question.setQuestionTitle(de.decrypt(question.getQuestionTitle()));
		List<ExamSelectOption> options = question.getOptions();
		for (ExamSelectOption option : options) {
			option.setOptionContent(de.decrypt(option.getOptionContent()));
		}
		
		return question;
	}

	/**
	 * 根据模版中单项选择题收集的信息创建一个题库池中的单项选择题
	 * @param optionsComb 选项集，正确答案的字母后带*，如：A、xxx B*、yyy C、zzz D、abc
	 * @return 返回创建好的单项选择对象
	 */
	public SingleSelectQuestion createSingleSelectQuestion(String questionNo, QuestionDifficulty difficultyLevel,
			Section section, String questionTitle, String optionsComb, String subjectId, User user) throws Exception {
		SingleSelectQuestion question = new SingleSelectQuestion();
		question.setActive(true);
		DesEncrypter de = new DesEncrypter();
		// Both checks run before any parsing, and each failure throws DAOException with the title
		// appended.
		if (StringUtil.isNullOrBlank(questionNo)) {
			throw new DAOException("单项选择题题号不正确，请检查！" + questionTitle);
		}
		
		if (section == null) {
			throw new DAOException("单项选择题知识点不正确，请检查！" + questionTitle);
		}
		// Only the first 、 is removed from the number, so "12、" becomes "12".
		question.setRefNo(questionNo.replaceFirst("、", ""));
		question.setDifficulty((int)difficultyLevel.getDifficultyId());
		question.setQuestionTitle(de.encrypt(questionTitle));
		question.setCreator(user.getUserName());
		question.setOperDate(new Date());
		question.setSectionId(section.getSectionId());
		question.setSectionName(section.getSectionName());
		// subjectId must be numeric, otherwise Long.valueOf throws NumberFormatException.
		question.setSubjectId(Long.valueOf(subjectId));
		question.setUserId(user.getUserId());

		// Three patterns collect marker offsets: an uppercase run before 、, a lowercase run before
		// 、, and an uppercase run before *、. The star form is matched only after uppercase
		// letters, so a lowercase letter followed by *、 is not taken as a marker.
		Pattern pattern = Pattern.compile("[A-Z]+、");
		
		Matcher matchers = pattern.matcher(optionsComb);
		List<Integer> intList = new ArrayList<Integer>();
		while( matchers.find()){
			String groupTmp = matchers.group();
			// indexOf returns the first place the matched text occurs in the whole string, and
			// that offset, not the matcher's own position, is what gets stored.
			int sss = optionsComb.indexOf(groupTmp);
			intList.add(sss);
		}

		Pattern pattern_lower = Pattern.compile("[a-z]+、");
		
		Matcher matchers_lower = pattern_lower.matcher(optionsComb);
		
		while( matchers_lower.find()){
			String groupTmp = matchers_lower.group();
			int sss = optionsComb.indexOf(groupTmp);
			intList.add(sss);
		}
	
		Pattern pattern_mmm = Pattern.compile("[A-Z]+\\*、");
		
		Matcher matchers_mmm = pattern_mmm.matcher(optionsComb);
		
		while( matchers_mmm.find()){
			String groupTmp = matchers_mmm.group();
			int sss = optionsComb.indexOf(groupTmp);
			intList.add(sss);
		}

		// The three scans add offsets group by group, so sorting restores text order; for "A、xxx
		// B*、yyy C、zzz D、abc" the list becomes [0, 6, 13, 19].
		Collections.sort(intList);
		
		// A letter run followed by 、 inside an option's text also matches a pattern and adds to
		// this count.
		if (intList.size() != 4) {
			throw new DAOException("单项选择题选择项数目必须是4个，且选项与后面的顿号不能有空格，且用大写字母，请检查！" + optionsComb);
		}
		
		// Only the first four entries matter here, because exactly four markers have passed the
		// check above.
		String[] singleSelectStandardSeq = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
		ArrayList<String> singleSelectSeq = new ArrayList<String>();
		ArrayList<String> singleSelectSeq_Real_ToUpper = new ArrayList<String>();
		int singleSelectAnswerCounter = 0;
		for (int m = 0; m < intList.size(); m++) {
			SelectOption option = new SelectOption();
			// The single character at the marker offset is the letter, and the next character
			// decides the case: * marks a correct answer whose text starts three characters later;
			// otherwise the text starts two characters later, right after the 、.
			String optionLetter = optionsComb.substring(intList.get(m), intList.get(m) + 1).trim();
			singleSelectSeq.add(optionLetter);
			option.setOptionLetter(optionLetter);
			String answerSeq = optionsComb.substring(intList.get(m) + 1, intList.get(m) + 2).trim();// A*、或者A、
			String optionContent = "";// 根据是否为正确答案非用内容来截取字符串
			if ("*".equals(answerSeq)) {
				option.setIsAnswer(true);
				singleSelectAnswerCounter ++;
				if (m != (intList.size() -1)) {
					try {
						// Text runs up to the next marker's offset: in the example, B at 6 gives
						// substring(9, 13), trimmed to "yyy". If the next offset is smaller than
						// the start, substring throws, and that is rethrown as DAOException.
						optionContent = optionsComb.substring(intList.get(m) + 3, intList.get(m + 1)).trim();
					} catch (RuntimeException e1) {
						throw new DAOException("单项选择题题目不正确，请检查！" + optionsComb);
					}
				} else {
					// The last option runs to the end of the string: D at 19 gives "abc".
					optionContent = optionsComb.substring(intList.get(m) + 3).trim();
				}
			} else {
				option.setIsAnswer(false);
				if (m != (intList.size() -1)) {
					try {
						// A plain marker at 0 gives substring(2, 6), trimmed to "xxx".
						optionContent = optionsComb.substring(intList.get(m) + 2, intList.get(m + 1)).trim();
					} catch (RuntimeException e) {
						throw new DAOException("单项选择题题目不正确，请检查！" + optionsComb);
					}
				} else {
					optionContent = optionsComb.substring(intList.get(m) + 2).trim();
				}
			}
			option.setOptionContent(optionContent);
			option.setOptionType(QuestionType.singleSelect);
			
			// If the cut text still contains an uppercase run followed by 、, every occurrence of
			// that run is deleted before encryption.
			Matcher mmm = pattern.matcher(option.getOptionContent());
			if(mmm.find()) {
				String muMuNo = mmm.group();
				String optionContentStr = option.getOptionContent();
				String optionContentNew = optionContentStr.replaceAll(muMuNo, "").trim();
				option.setOptionContent(optionContentNew);
			}
			// Content is encrypted before the duplicate check below, so that check compares the
			// stored strings.
			option.setOptionContent(de.encrypt(option.getOptionContent()));
			
			question.getOptions().add(option);
		}
		
		List<SelectOption> optionListTmp = question.getOptions();
		// Two options with equal stored content make the question invalid; the map serves only
		// this lookup.
		Map<String, SelectOption> optionMap = new HashMap<String, SelectOption>();
		if (optionListTmp != null) {
			for (int k = 0; k < optionListTmp.size(); k++) {
				SelectOption singleOption = (SelectOption) optionListTmp.get(k);
				if (optionMap.containsKey(singleOption.getOptionContent())) {
					throw new DAOException("单项选择题答案重复，请检查！" + optionsComb);
				} else {
					optionMap.put(singleOption.getOptionContent(), singleOption);
				}
			}
		}
		// Letters are uppercased, sorted and compared with the first n table entries: markers A,
		// B, D, E give [A, B, D, E] against [A, B, C, D] and fail, while a lowercase c、 is
		// accepted as C.
		for (int i=0;i<singleSelectSeq.size();i++) {
			singleSelectSeq_Real_ToUpper.add(singleSelectSeq.get(i).toUpperCase());
		}
		ArrayList<String> singleSelectSeq_Real = new ArrayList<String>();
		Collections.sort(singleSelectSeq_Real_ToUpper);
		for (int m = 0; m < singleSelectSeq.size(); m++) {
			singleSelectSeq_Real.add(singleSelectStandardSeq[m]);
		}
		if (!singleSelectSeq_Real_ToUpper.equals(singleSelectSeq_Real)) {
			throw new DAOException("单项选择题答案的选项不正确，且选项与后面的顿号不能有空格，且用大写字母，请检查！" + optionsComb);
		}
		
		// Exactly one starred option is required; zero stars and two stars both fail.
		if (singleSelectAnswerCounter != 1) {
			throw new DAOException("单项选择题正确答案的数目不对，且有且只有一个正确答案，请检查！" + optionsComb);
		}
		return question;
	}

	/**
	 * 根据模版中多项选择题收集的信息创建一个题库池中的多项选择题
	 * @param optionsComb 选项集，正确答案的字母后带*，如：A*、xxx B、yyy C*、zzz D、abc
	 * @return 返回创建好的多项选择对象
	 */
	public MultiSelectQuestion createMultiSelectQuestion(String questionNo, QuestionDifficulty difficultyLevel,
			Section section, String questionTitle, String optionsComb, String subjectId, User user) throws Exception {
		MultiSelectQuestion question = new MultiSelectQuestion();
		question.setActive(true);
		DesEncrypter de = new DesEncrypter();
		
		// A blank number or missing section fails before parsing; the marker parsing that follows
		// matches createSingleSelectQuestion step for step.
		if (StringUtil.isNullOrBlank(questionNo)) {
			throw new DAOException("多项选择题题号不正确，请检查！" + questionTitle);
		}
	
		if (section == null) {
			throw new DAOException("多项选择题知识点不正确，请检查！" + questionTitle);
		}
		question.setRefNo(questionNo.replaceFirst("、", ""));
		question.setDifficulty((int)difficultyLevel.getDifficultyId());
		question.setQuestionTitle(de.encrypt(questionTitle));
		question.setOperDate(new Date());
		question.setSectionId(section.getSectionId());
		question.setSectionName(section.getSectionName());
		question.setSubjectId(Long.valueOf(subjectId));
		question.setUserId(user.getUserId());
		question.setCreator(user.getUserName());
	
		Pattern pattern = Pattern.compile("[A-Z]+、");
		
		Matcher matchers = pattern.matcher(optionsComb);
		List<Integer> intList = new ArrayList<Integer>();
		while( matchers.find()){
			String groupTmp = matchers.group();
			int sss = optionsComb.indexOf(groupTmp);
			intList.add(sss);
		}


		Pattern pattern_lower = Pattern.compile("[a-z]+、");
		
		Matcher matchers_lower = pattern_lower.matcher(optionsComb);
		
		while( matchers_lower.find()){
			String groupTmp = matchers_lower.group();
			int sss = optionsComb.indexOf(groupTmp);
			intList.add(sss);
		}
		
		Pattern pattern_mmm = Pattern.compile("[A-Z]+\\*、");
		
		Matcher matchers_mmm = pattern_mmm.matcher(optionsComb);
		
		while( matchers_mmm.find()){
			String groupTmp = matchers_mmm.group();
			int sss = optionsComb.indexOf(groupTmp);
			intList.add(sss);
		}
	
		// Sorting puts the marker offsets in text order; unlike single select, the number of
		// options is not fixed.
		Collections.sort(intList);
		String atMostOneAnswerSeq = null;
		
		// The table has 26 letters, A to Z, and the option letters must form an unbroken run
		// starting at A.
		String[] multiSelectStandardSeq = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
		ArrayList<String> multiSelectSeq = new ArrayList<String>();
		ArrayList<String> multiSelectSeq_Real_ToUpper = new ArrayList<String>();
		ArrayList<String> multiSelectSeq_Real = new ArrayList<String>();
		int multiSelectAnswerCounter = 0;
		for (int m = 0; m < intList.size(); m++) {
			SelectOption option = new SelectOption();
			String optionLetter = optionsComb.substring(intList.get(m), intList.get(m) + 1).trim();
			multiSelectSeq.add(optionLetter);
			option.setOptionLetter(optionLetter);
			String answerSeq = optionsComb.substring(intList.get(m) + 1, intList.get(m) + 2).trim();// A*、或者A、
			String optionContent = "";
			if ("*".equals(answerSeq)) {
				option.setIsAnswer(true);
				multiSelectAnswerCounter ++;
				if (m != (intList.size() -1)) {
					try {
						// Starred markers skip three characters (letter, *, 、) before the text,
						// plain markers two.
						optionContent = optionsComb.substring(intList.get(m) + 3, intList.get(m + 1)).trim();
					} catch (RuntimeException e1) {
						throw new DAOException("单项选择题题目不正确，请检查！" + optionsComb);
					}
				} else {
					optionContent = optionsComb.substring(intList.get(m) + 3).trim();
				}
			} else {
				option.setIsAnswer(false);
				if (m != (intList.size() -1)) {
					try {
						optionContent = optionsComb.substring(intList.get(m) + 2, intList.get(m + 1)).trim();
					} catch (RuntimeException e) {
						throw new DAOException("单项选择题题目不正确，请检查！" + optionsComb);
					}
				} else {
					optionContent = optionsComb.substring(intList.get(m) + 2).trim();
				}
			}
			option.setOptionContent(optionContent);
			option.setOptionType(QuestionType.multiSelect);
	
			// An uppercase letter run followed by 、 left inside the cut text is removed wherever
			// it occurs before encryption.
			Matcher mmm = pattern.matcher(option.getOptionContent());
			if(mmm.find()) {
				String muMuNo = mmm.group();
				String optionContentStr = option.getOptionContent();
				String optionContentNew = optionContentStr.replaceAll(muMuNo, "").trim();
				option.setOptionContent(optionContentNew);
			}
			// Encrypting before the duplicate check means duplicates are judged on stored strings.
			option.setOptionContent(de.encrypt(option.getOptionContent()));
			question.getOptions().add(option);
		}
		
		List<SelectOption> optionListTmp = question.getOptions();
		Map<String, SelectOption> optionMap = new HashMap<String, SelectOption>();
		if (optionListTmp != null) {
			for (int k = 0; k < optionListTmp.size(); k++) {
				SelectOption singleOption = (SelectOption) optionListTmp.get(k);
				// Any two options with equal stored content reject the whole question.
				if (optionMap.containsKey(singleOption.getOptionContent())) {
					throw new DAOException("多项选择题答案重复，请检查！" + optionsComb);
				} else {
					optionMap.put(singleOption.getOptionContent(), singleOption);
				}
			}
		}
		
		for (int i=0;i<multiSelectSeq.size();i++) {
			multiSelectSeq_Real_ToUpper.add(multiSelectSeq.get(i).toUpperCase());
		}
		// For "A*、 B、 C*、 D、" the sorted letters [A, B, C, D] match the first four table entries,
		// while markers A and C alone would fail against [A, B].
		Collections.sort(multiSelectSeq_Real_ToUpper);
		for (int m = 0; m < multiSelectSeq.size(); m++) {
			multiSelectSeq_Real.add(multiSelectStandardSeq[m]);
		}
		if (!multiSelectSeq_Real_ToUpper.equals(multiSelectSeq_Real)) {
			throw new DAOException("多项选择题答案的选项不正确，且选项与后面的顿号不能有空格，且用大写字母，请检查！" + optionsComb);
		}
	
		// At least one starred option is needed, and any number up to all of them passes. Text
		// with no markers also fails here: both letter lists are empty and equal, but the answer
		// count is 0.
		if (multiSelectAnswerCounter == 0) {
			throw new DAOException("多项选择题正确答案的数目小于1，请检查！" + optionsComb);
		}
		return question;
	}

	/**
	 * 根据模版中判断题收集的信息创建一个题库池中的判断题
	 * @param optionsComb 选项集，正确答案的字母后带*，如：A*、xxx B、yyy
	 * @return 返回创建好的判断题对象
	 */
	public JudgeSelectQuestion createJudgeSelectQuestion(String questionNo, QuestionDifficulty difficultyLevel,
			Section section, String questionTitle, String optionsComb, String subjectId, User user) throws Exception {
		JudgeSelectQuestion question = new JudgeSelectQuestion();
		question.setActive(true);
		DesEncrypter de = new DesEncrypter();
		// A blank number or missing section fails before parsing.
		if (StringUtil.isNullOrBlank(questionNo)) {
			throw new DAOException("判断题题号不正确，请检查！" + questionTitle);
		}
	
		if (section == null) {
			throw new DAOException("判断题知识点不正确:，请检查！" + questionTitle);
		}
		question.setRefNo(questionNo.replaceFirst("、", ""));
		question.setDifficulty((int)difficultyLevel.getDifficultyId());
		question.setQuestionTitle(de.encrypt(questionTitle));
		question.setOperDate(new Date());
		question.setSectionId(section.getSectionId());
		question.setSectionName(section.getSectionName());
		// subjectId must be numeric, otherwise Long.parseLong throws NumberFormatException.
		question.setSubjectId(Long.parseLong(subjectId));
		question.setUserId(user.getUserId());
		question.setCreator(user.getUserName());
		
		Pattern pattern = Pattern.compile("[A-Z]+、");
		
		Matcher matchers = pattern.matcher(optionsComb);
		List<Integer> intList = new ArrayList<Integer>();
		while( matchers.find()){
			String groupTmp = matchers.group();
			int sss = optionsComb.indexOf(groupTmp);
			intList.add(sss);
		}

		Pattern pattern_lower = Pattern.compile("[a-z]+、");
		
		Matcher matchers_lower = pattern_lower.matcher(optionsComb);
		
		while( matchers_lower.find()){
			String groupTmp = matchers_lower.group();
			int sss = optionsComb.indexOf(groupTmp);
			intList.add(sss);
		}
		
		Pattern pattern_mmm = Pattern.compile("[A-Z]+\\*、");
		
		Matcher matchers_mmm = pattern_mmm.matcher(optionsComb);
		
		while( matchers_mmm.find()){
			String groupTmp = matchers_mmm.group();
			int sss = optionsComb.indexOf(groupTmp);
			intList.add(sss);
		}
	
		// Exactly two markers are required; the count is checked before sorting, which does not
		// change it.
		if (intList.size() != 2) {
			throw new DAOException("判断题答案选项不正确，且用大写字母，请检查！" + optionsComb);
		}
		
		Collections.sort(intList);
		String atMostOneAnswerSeq = null;
		
		// The sorted uppercase letters must be exactly A and B, whichever one is starred and
		// whether or not it is written in lowercase.
		String[] judgeStandardSeq = {"A", "B"};//判断题答案选项只有两个
		ArrayList<String> judgeSelectSeqOriginal = new ArrayList<String>();
		ArrayList<String> judgeSelectSeq = new ArrayList<String>();
		ArrayList<String> judgeSelectSeq_Real_ToUpper = new ArrayList<String>();
		int judgeAnswerCounter = 0;
		for (int m = 0; m < intList.size(); m++) {
			SelectOption option = new SelectOption();
			String optionContent = "";
			
			String optionLetter = optionsComb.substring(intList.get(m), intList.get(m) + 1).trim();
			judgeSelectSeqOriginal.add(optionLetter);
			option.setOptionLetter(optionLetter);
			// As in the other builders, a * right after the letter marks the correct option and
			// moves the text start from two characters to three.
			String answerSeq = optionsComb.substring(intList.get(m) + 1, intList.get(m) + 2).trim();// A*、或者A、
			if ("*".equals(answerSeq)) {
				option.setIsAnswer(true);
				judgeAnswerCounter ++;
				if (m != (intList.size() -1)) {
					try {
						optionContent = optionsComb.substring(intList.get(m) + 3, intList.get(m + 1)).trim();
					} catch (RuntimeException e1) {
						throw new DAOException("判断题题目不正确，请检查！" + optionsComb);
					}
				} else {
					optionContent = optionsComb.substring(intList.get(m) + 3).trim();
				}
			} else {
				option.setIsAnswer(false);
				if (m != (intList.size() -1)) {
					try {
						optionContent = optionsComb.substring(intList.get(m) + 2, intList.get(m + 1)).trim();
					} catch (RuntimeException e) {
						throw new DAOException("判断题题目不正确，请检查！" + optionsComb);
					}
				} else {
					optionContent = optionsComb.substring(intList.get(m) + 2).trim();
				}
			}
			option.setOptionContent(optionContent);
			option.setOptionType(QuestionType.judge);
			
			// An uppercase run followed by 、 still inside the cut text is stripped from it.
			Matcher mmm = pattern.matcher(option.getOptionContent());
			if(mmm.find()) {
				String muMuNo = mmm.group();
				String optionContentStr = option.getOptionContent();
				String optionContentNew = optionContentStr.replaceAll(muMuNo, "").trim();
				option.setOptionContent(optionContentNew);
			}
			// Content is encrypted here, before the duplicate check compares the stored strings.
			option.setOptionContent(de.encrypt(option.getOptionContent()));
			question.getOptions().add(option);
		}
		
		List<SelectOption> optionListTmp = question.getOptions();
		Map<String, SelectOption> optionMap = new HashMap<String, SelectOption>();
		if (optionListTmp != null) {
			for (int k = 0; k < optionListTmp.size(); k++) {
				SelectOption singleOption = (SelectOption) optionListTmp.get(k);
				// Both options having the same stored content rejects the question.
				if (optionMap.containsKey(singleOption.getOptionContent())) {
					throw new DAOException("判断题答案重复，请检查！" + optionsComb);
				} else {
					optionMap.put(singleOption.getOptionContent(), singleOption);
				}
			}
		}
		
		for (int i=0;i<judgeSelectSeqOriginal.size();i++) {
			judgeSelectSeq_Real_ToUpper.add(judgeSelectSeqOriginal.get(i).toUpperCase());
		}
		Collections.sort(judgeSelectSeq_Real_ToUpper);
		for (int m = 0; m < judgeSelectSeqOriginal.size(); m++) {
			judgeSelectSeq.add(judgeStandardSeq[m]);
		}
		if (!judgeSelectSeq_Real_ToUpper.equals(judgeSelectSeq)) {
			throw new DAOException("判断题答案的选项不正确，且选项与后面的顿号不能有空格，且用大写字母，请检查！" + optionsComb);
		}
	
		// Exactly one of the two options must be starred.
		if (judgeAnswerCounter != 1) {
			throw new DAOException("判断题正确答案的数目不对，且有且只有一个正确答案，请检查！" + optionsComb);
		}
		return question;
	}

}
