/*
 * Wraps a question-bank question in the matching exam-paper question type and sets its score, and
 * can reorder a question's options and reletter them. createExamQuestion chooses the wrapper by
 * the question's runtime class. It takes the score for that type from the paper info, and falls
 * back to fixed defaults when no paper info is given. randomOption changes the options in place
 * only when the paper asks for random order.
 */
package com.taldalor.eams.nopaper.factory;

import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.model.exampaper.ExamCalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamCaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamFillQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamJudgeQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamMultiSQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamOperateSQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.eams.nopaper.model.exampaper.ExamSingleSQuestion;
import com.taldalor.eams.nopaper.model.exampaper.group.ExamPaperInfo;
import com.taldalor.eams.nopaper.model.question.CalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.FillQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.OperateQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;
import com.taldalor.util.CollectionRandomUtil;

import java.util.List;

/**
 * 创建试题对象的工厂类
 */
public class ExamQuestionFactory {
	
	public ExamQuestion createExamQuestion(Question question,ExamPaperInfo examInfo){
		ExamQuestion examQuestion = null;
		// Stays 0 only if no branch runs, and in that case the method throws before using it.
		double point = 0.00f;//分数
		if(question instanceof SingleSelectQuestion){
			SingleSelectQuestion singleSelectQuestion = (SingleSelectQuestion)question;
			examQuestion = new ExamSingleSQuestion(singleSelectQuestion);
			if(examInfo!=null){
				point = examInfo.getSingleQPoint();
			}else{
				// Without paper info every type scores 2, except operate questions, which score 4.
				point = 2;
			}
		}else if(question instanceof MultiSelectQuestion){
			MultiSelectQuestion multiSelectQuestion = (MultiSelectQuestion)question;
			examQuestion = new ExamMultiSQuestion(multiSelectQuestion);
			if(examInfo!=null){
				point = examInfo.getMultiQPoint();
			}else{
				point = 2;
			}
		}else if(question instanceof JudgeSelectQuestion){
			JudgeSelectQuestion judgeQuestion = (JudgeSelectQuestion)question;
			examQuestion = new ExamJudgeQuestion(judgeQuestion);
			if(examInfo!=null){
				point = examInfo.getJudgeQPoint();
			}else{
				point = 2;
			}
		}else if(question instanceof FillQuestion){
			FillQuestion fillQuestion = (FillQuestion)question;
			examQuestion = new ExamFillQuestion(fillQuestion);
			if(examInfo!=null){
				// Fill questions are the only type whose score depends on the question's section,
				// which is read from the newly built wrapper.
				point = examInfo.getFillQPoint(examQuestion.getSection());
			}else{
				point = 2;
			}
		}else if(question instanceof CaseAnalysisQuestion){
			CaseAnalysisQuestion caseAnalysisQuestion = (CaseAnalysisQuestion)question;
			examQuestion = new ExamCaseAnalysisQuestion(caseAnalysisQuestion);
			if(examInfo!=null){
				point = examInfo.getCaseAnalysisPoint();
			}else{
				point = 2;
			}
		
		}else if(question instanceof CalcAnalysisQuestion){
			CalcAnalysisQuestion calcAnalysisQuestion = (CalcAnalysisQuestion)question;
			examQuestion = new ExamCalcAnalysisQuestion(calcAnalysisQuestion);
			if(examInfo!=null){
				point = examInfo.getCalcAnalysisPoint();
			}else{
				point = 2;
			}
		}else if(question instanceof OperateQuestion){
			examQuestion = new ExamOperateSQuestion(question);
			if(examInfo!=null){
				point = examInfo.getOperatePoint();
			}else{
				point = 4;
			}
		}
		// Any question class not matched above ends here with an unchecked exception naming that
		// class.
		if(examQuestion==null){
			throw new RuntimeException("不支持试题类型"+question.getClass().getName());
		}
		examQuestion.setQuestionPoint(point);
		return examQuestion;
		
	}
	
	/**
	 * 试题选项随机化
	 * @param examPaperInfo
	 */
	public void randomOption(ExamQuestion examQuestion,ExamPaperInfo examPaperInfo){
		if(examQuestion == null) return;
		// Skips unless the paper info is present and its flag is exactly Yes, compared
		// case-sensitively.
		if(examPaperInfo == null || (!"Yes".equals(examPaperInfo.getIsRandomStr()))) return;					
		List<ExamSelectOption> options = examQuestion.getOptions();
		if(options != null){
			// Reordering works on the list returned by getOptions, and the letters are reset
			// afterwards so that they follow the new positions.
			CollectionRandomUtil.randomList(options);
			//重新设置选项号
			for(int i=0;i<options.size();i++){
				// Letters come from the 1-based position, so after reordering the third option
				// gets the letter for 3 whatever letter it had before. Fill markers that select
				// options by position then refer to the new order as well.
				options.get(i).setOptionLetter(Common.getOptionLetter(i+1));
			}
			examQuestion.setOptions(options);	
		}
	}
}
