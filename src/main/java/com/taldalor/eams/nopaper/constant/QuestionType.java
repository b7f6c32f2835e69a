/*
 * Defines the string keys for question types and maps an exam question object to its key by
 * checking its runtime class.
 */
package com.taldalor.eams.nopaper.constant;

import com.taldalor.eams.nopaper.model.exampaper.ExamCalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamCaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamFillQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamJudgeQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamMultiSQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSingleSQuestion;

public class QuestionType {
	
	 public static String multiSelect = "multiSelect";
	 
	 public static String singleSelect = "singleSelect";
	 
	 public static String judge = "judge";
	 
	 public static String caseAnalysis = "caseAnalysis";
	 
	 public static String calcAnalysis = "calcAnalysis";
	 
	 public static String fill = "fill";
	 
	 /**
	  * Returns one of the six keys declared above, and the first instanceof test that matches
	  * decides.
	  */
	 public static String getQuestionType(ExamQuestion examQuestion){
		 // Starts from singleSelect, so a null question (every instanceof test is false) or a
		 // class that matches none of the tests below comes back as singleSelect.
		 String questionType = singleSelect;
		 if(examQuestion instanceof ExamSingleSQuestion){
			 questionType = singleSelect;
		 }else if(examQuestion instanceof ExamMultiSQuestion){
			 questionType = multiSelect;
		 }else if(examQuestion instanceof ExamJudgeQuestion){
			 questionType = judge;
		 }else if(examQuestion instanceof ExamFillQuestion){
			 questionType = fill;
		 }else if(examQuestion instanceof ExamCaseAnalysisQuestion){
			 questionType = caseAnalysis;
		 }else if(examQuestion instanceof ExamCalcAnalysisQuestion){
			 questionType = calcAnalysis;
		 }
		 return questionType;
	 }
}
