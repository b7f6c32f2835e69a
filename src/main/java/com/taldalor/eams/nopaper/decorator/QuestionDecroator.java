/*
 * Runs a configurable chain of decorators over every answer of an answer paper in list order,
 * passing each decorator's result to the next one.
 */
package com.taldalor.eams.nopaper.decorator;

import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;

import java.util.ArrayList;
import java.util.List;

public class QuestionDecroator implements Decorator {
	
	private List<Decorator> decroators = new ArrayList<Decorator>();
	
	public Object decorate(Object answerPaper) {
		ExamAnswerPaper examAnswerPaper = (ExamAnswerPaper)answerPaper;
		try {
			List<ExamAnswer> examAnswers = examAnswerPaper.getExamAnswers();
			for(int i=0;i<examAnswers.size();i++){
				ExamAnswer examAnswer = examAnswers.get(i);
				ExamQuestion examQuestion = examAnswer.getExamQuestion();
				// Answers with no question or no title are left untouched by the whole chain.
				if(examQuestion!=null && examQuestion.getQuestionTitle()!=null){
					try {
						for(int j=0;j<decroators.size();j++){
							Decorator decroat = decroators.get(j);
							// The returned answer is not written back into the paper's list, so
							// the returned paper shows only the changes a decorator makes to the
							// answer object itself.
							examAnswer = (ExamAnswer)decroat.decorate(examAnswer);
						}
					} catch (Exception e) {
						// A failure on one answer does not stop the remaining answers.
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// A failure reading the answers skips them, but the paper is still returned.
			e.printStackTrace();
		}
		return examAnswerPaper;
	}

	public List<Decorator> getDecroators() {
		return decroators;
	}

	public void setDecroators(List<Decorator> decroators) {
		this.decroators = decroators;
	}

}
