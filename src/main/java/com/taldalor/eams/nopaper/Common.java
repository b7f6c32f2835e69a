/*
 * Static helpers for the paperless exam code. They map option letters A–O to positions and back,
 * map question objects and type codes to one another and to display labels, strip angle-bracket
 * tags from text, check login authority types and read a text file into lines. The only shared
 * state is the fixed letter table used by the two option-letter methods.
 */
package com.taldalor.eams.nopaper;

import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.exampaper.ExamCalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamCaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamFillQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamJudgeQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamMultiSQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSingleSQuestion;
import com.taldalor.eams.nopaper.model.question.CaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.FillQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.OperateQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class Common {
	
	/**
	 * Fifteen letters at positions 0 to 14; both option-letter methods are bounded by this table.
	 */
	private static String[] letters = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O"};
	/**
	 * 获取选项下标
	 * @param s
	 * @return
	 */
	public static int getOptionLetterIndex(final String s){
		// Exact, case-sensitive scan: "A" gives 0 and "C" gives 2, while lowercase, multi-letter
		// or null input matches nothing and yields -1.
		for (int i=0;i<letters.length;i++){
			if(letters[i].equals(s)){
				return i;
			}
		}
		return -1;
		
	}
	
	public static String getOptionLetter(final int i){
		// One-based, unlike getOptionLetterIndex: 1 gives "A" and 15 gives "O", so
		// getOptionLetter(getOptionLetterIndex(s) + 1) returns s for any listed letter. An
		// argument of 0, below 0 or above 15 throws ArrayIndexOutOfBoundsException.
		return letters[i-1];
	}
	
	/**
	 * 题目类型名称
	 * @param questionType
	 * @return
	 */
	public static String QuestionTypeName(String questionType) {
		// Codes are tested in order and the first match wins; a code matching none of them, the
		// operate check included, gets the fixed label at the end.
		if(QuestionType.singleSelect.equals(questionType)) {
			return "单项选择题";
		} else if(QuestionType.multiSelect.equals(questionType)) {
			return "多项选择题";
		} else if(QuestionType.judge.equals(questionType)) {
			return "判断题";
		} else if(QuestionType.fill.equals(questionType)) {
			return "综合题";
		} else if (QuestionType.caseAnalysis.equals(questionType)) {
			return "计算分析题";
		} else if  (com.taldalor.exam.QuestionType.C_OPERATE.isQuestionType(questionType)) {
			return  com.taldalor.exam.QuestionType.C_OPERATE.getDesc();
		}
		return "案例分析题";
	}
	
	/**
	 * 题目类型名称
	 * @param question
	 * @return
	 */
	public static String QuestionTypeName(ExamQuestion question) {
		
		// instanceof is false for null, so a null question gets the final default label, as does
		// any type not listed.
		if(question instanceof ExamSingleSQuestion) {
			return "单项选择题";
		} else if(question instanceof ExamMultiSQuestion) {
			return "多项选择题";
		} else if(question instanceof ExamJudgeQuestion) {
			return "判断题";
		} else if(question instanceof ExamFillQuestion) {
			return "综合题";
		} else if (question instanceof ExamCaseAnalysisQuestion) {
			return "计算分析题";
		}
		return "案例分析题";
	}
	
	/**
	 * 根据题目类型获取题目类型编码
	 * @param question
	 * @return
	 */
	public static String ExamQuestionTypeOf(ExamQuestion question) {
		
		if(question instanceof ExamSingleSQuestion) {
			return QuestionType.singleSelect;
		} else if(question instanceof ExamMultiSQuestion) {
			return QuestionType.multiSelect;
		} else if(question instanceof ExamJudgeQuestion) {
			return QuestionType.judge;
		} else if(question instanceof ExamFillQuestion) {
			return QuestionType.fill;
		} else if (question instanceof ExamCaseAnalysisQuestion) {
			return QuestionType.caseAnalysis;
		}
		// A question matching none of the five checks, null included, gets calcAnalysis.
		return QuestionType.calcAnalysis;
	}
	
	public static String QuestionTypeOf(Question question) {
		
		if(question instanceof SingleSelectQuestion) {
			return QuestionType.singleSelect;
		} else if(question instanceof MultiSelectQuestion) {
			return QuestionType.multiSelect;
		} else if(question instanceof JudgeSelectQuestion) {
			return QuestionType.judge;
		} else if(question instanceof FillQuestion) {
			return QuestionType.fill;
		} else if (question instanceof CaseAnalysisQuestion) {
			return QuestionType.caseAnalysis;
		} else if(question instanceof OperateQuestion) {
			// Operate questions take their code from C_OPERATE in the other QuestionType, not from
			// the local constants.
			return com.taldalor.exam.QuestionType.C_OPERATE.getCode();
		}
		return QuestionType.calcAnalysis;
	}
	
	/**
	 * 截取字符串的特定字符
	 * @param signStr
	 * @return
	 */
	public static String cutSpecificStr(String signStr) {
		if (signStr == null)
			return "";
		// The string is trimmed first, then every CR-LF pair is removed; a lone newline or
		// carriage return is kept.
		signStr = signStr.trim().replaceAll("\\r\\n", "");
		int leftIndex = signStr.indexOf("<"); 
		int rightIndex = signStr.indexOf(">", leftIndex);
		// A cut is made only when a '>' follows the first '<'. For "a>b<c" the search from the '<'
		// finds no '>', so the text is returned unchanged.
		boolean checkStrForStatus = ((leftIndex >= 0) && (rightIndex >= 0) && (rightIndex - leftIndex > 0)) ? true
				: false;
		// Each pass removes the first '<' through the next '>' and then rescans, so "x<b>y<i>z"
		// becomes "xy<i>z" and then "xyz"; an unclosed '<' ends the loop and the rest is kept.
		while (checkStrForStatus) {
			String leftStr = signStr.substring(0, leftIndex);
			String rightStr = signStr.substring(rightIndex + 1);
			signStr = leftStr + rightStr;
			leftIndex = signStr.indexOf("<");
			rightIndex = signStr.indexOf(">", leftIndex);
			checkStrForStatus = ((leftIndex >= 0) && (rightIndex >= 0) && (rightIndex - leftIndex > 0)) ? true
					: false;
		}
		return signStr;
	}
	
	/**
	 * 是否匹配开始登录权限类型
	 * @param authorityType
	 * @return true:属于允许登录的类型
	 */
	public static boolean isAllowLogin(String authorityType) {
		// True only for these six exact, case-sensitive strings; null or any other value gives
		// false.
		final boolean isRightType = ("IngearAnswer".equals(authorityType))
		|| ("UnLogin".equals(authorityType))
		|| ("IngearLogin".equals(authorityType)) 
		|| ("ContinueExam".equals(authorityType))
		|| ("NewExam".equals(authorityType))
		|| ("matterExam".equals(authorityType));
		return isRightType;
	}
	
	public static List<String> FileToList(String path) throws Exception {
		List<String> list = new ArrayList<String>();
		// FileReader decodes with the platform default charset and throws here, before the try, if
		// the file cannot be opened. Line terminators are stripped, and an empty file gives an
		// empty list.
		FileReader fileReader = new FileReader(path);
		BufferedReader bufferedreader = new BufferedReader(fileReader);
		String buf = "";
		try {
			while ((buf = bufferedreader.readLine()) != null) {
				list.add(buf);
			}
		} finally {
			fileReader.close();
			bufferedreader.close();
		}
		return list;
		
	}
	public static ExamQuestion converExamquestionType(String type) {
		ExamQuestion quest = new ExamQuestion();
		if(QuestionType.singleSelect.equals(type)) {
			quest = new ExamSingleSQuestion();
		} else if (QuestionType.multiSelect.equals(type))  {
			quest = new ExamMultiSQuestion();
		} else if(QuestionType.judge.equals(type)) {
			quest = new ExamJudgeQuestion();
		} else if(QuestionType.calcAnalysis.equals(type)) {
			quest = new ExamCalcAnalysisQuestion();
		} else if(QuestionType.caseAnalysis.equals(type)) {
			quest = new ExamCaseAnalysisQuestion();
		} else {
			// Every code not matched above produces an ExamFillQuestion; this includes fill, null
			// and unknown codes.
			quest = new ExamFillQuestion();
		}
		return quest;
	}
}
