/*
 * Decrypts a question's title and each option's text in place with a DesEncrypter from the
 * factory, and returns the same answer object it was given.
 */
package com.taldalor.eams.nopaper.decorator;

import com.taldalor.eams.nopaper.factory.DesEncryptFactory;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.util.DesEncrypter;

import java.util.List;

public class DescryptDecroator implements Decorator {
	
	
	public Object decorate(Object answer) {
		ExamAnswer examAnswer = (ExamAnswer)answer;
		ExamQuestion examQuestion = examAnswer.getExamQuestion();
		// The factory builds a new DesEncrypter on every call, so each decorated answer gets its
		// own instance.
		DesEncrypter desEncrypter = DesEncryptFactory.getInstance();
		
			examQuestion.setQuestionTitle(desEncrypter.decrypt(examQuestion.getQuestionTitle()));
		
		List<ExamSelectOption> options = examQuestion.getOptions();
		for(ExamSelectOption option:options){
			option.setOptionContent(desEncrypter.decrypt(option.getOptionContent()));
		}
		return examAnswer;
	}

}
