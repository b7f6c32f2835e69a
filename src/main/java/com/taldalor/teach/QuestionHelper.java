/*
 * Decrypts question text in place, choosing what to change by bit flags. Title and description are
 * always decrypted, option contents when bit 0x1 is set, and child questions of analysis questions
 * when bit 0x2 is set, recursing with the same flag and DesEncrypter. Two parallel paths serve
 * Question and ChangedQuestion, and the overloads without a DesEncrypter build one and delegate.
 */
package com.taldalor.teach;

import com.taldalor.eams.nopaper.model.question.AnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.ChangedQuestion;
import com.taldalor.eams.nopaper.model.question.ChangedSelectOption;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.exam.QuestionType;
import com.taldalor.util.DesEncrypter;

import java.util.List;

public abstract class QuestionHelper {

	/**
	 * 对试题所有本文信息进行解密<br/>
	 * 
	 * @param question 需要解密的试题
	 * @param flag 具体的解密选项标记<br/>
	 */
	public static void decrypt(Question question, int flag) {
	    // One DesEncrypter is created per top-level call, and the recursive overload passes it
	    // down so all children reuse it.
	    decrypt(question, new DesEncrypter(),flag);
	}

	/**
	 * 对试题所有本文信息进行解密<br/>
	 * 
	 * @param question 需要解密的试题
	 * @param des 解密工具
	 * @param flag 具体的解密选项标记<br/>
	 */
	public static void decrypt(Question question,DesEncrypter des, int flag) {
		// Each field is overwritten with des.decrypt of its current value, so passing the same
		// object twice decrypts text that was already decrypted.
		question.setQuestionTitle( des.decrypt(question.getQuestionTitle()));
		question.setQuestionDesc( des.decrypt(question.getQuestionDesc()));
		
		// With flag 0 only title and description change. Flag 1 adds options, flag 2 adds children
		// without their options, and flag 3 does both at every level.
		if(flag == 0) return; //不需要进行选项或者子题解析，则直接退出逻辑
		
		// 选项解析
		if((0x1 & flag) == 0x1){
			List<SelectOption> options = question.getOptions();
			if(options != null && options.size() > 0){
				SelectOption option = null;
				for(int index = 0, size = options.size(); index < size; index++){
					option = options.get(index);
					option.setOptionContent(des.decrypt(option.getOptionContent()));
				}
			}
		}
		
		// 计算分析题
		if(question instanceof AnalysisQuestion && (flag & 0x2) == 0x2){
			AnalysisQuestion aq = (AnalysisQuestion)question;
			List<Question> childQs = aq.getSubQuestions();
			if(null != childQs && childQs.size() > 0){
				for(int index = 0, size = childQs.size(); index < size; index++){
					// 递归调用
					decrypt(childQs.get(index), des, flag);
				}
			}
		}
	}

	/**
	 * 对试题所有本文信息进行解密
	 * 
	 * @param question 解密的试题
	 * @param flag  具体的解密选项标记
	 */
	public static void decrypt(ChangedQuestion question, int flag) {
		decrypt(question,new DesEncrypter(), flag);
	}

	/**
	 * 对试题所有本文信息进行解密
	 * 
	 * @param question  解密的试题
	 * @param des 解密工具
	 * @param flag  具体的解密选项标记
	 */
	public static void decrypt(ChangedQuestion question,DesEncrypter des, int flag) {
		question.setQuestionTitle( des.decrypt(question.getQuestionTitle()));
		question.setQuestionDesc( des.decrypt(question.getQuestionDesc()));
		
		if(flag == 0) return; //不需要进行选项或者子题解析，则直接退出逻辑
		
		// 选项解析
		if((0x1 & flag) == 0x1){
			List<ChangedSelectOption> options = question.getOptions();
			if(options != null && options.size() > 0){
				ChangedSelectOption option = null;
				for(int index = 0, size = options.size(); index < size; index++){
					option = options.get(index);
					option.setOptionContent(des.decrypt(option.getOptionContent()));
				}
			}
		}
		
		
		// ChangedQuestion children are reached when the type code is calc or case analysis, rather
		// than by subclass as in the Question path.
		if((QuestionType.CALC_ANALYSIS.isQuestionType(question.getQuestionType()) ||
			QuestionType.CASE_ANALYSIS.isQuestionType(question.getQuestionType())) &&
			(flag & 0x2) == 0x2){
			
			List<ChangedQuestion> childQs = question.getChildQs();
			if(null != childQs && childQs.size() > 0){
				for(int index = 0, size = childQs.size(); index < size; index++){
					// 递归调用
					decrypt(childQs.get(index),des,flag);
				}
			}
		}
	}
}
