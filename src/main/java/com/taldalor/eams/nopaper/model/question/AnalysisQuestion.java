/*
 * Base for question types that group sub-questions. Its answer, validation and type accessors
 * return empty values (null, false and "") that its subclasses replace.
 */
package com.taldalor.eams.nopaper.model.question;

import com.taldalor.exam.QuestionType;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
public class AnalysisQuestion extends Question {
	private static final long serialVersionUID = -525434051757521031L;
	private List<Question> subQuestions;

	@Transient
	public List<Question> getSubQuestions() {
		return subQuestions;
	}

	public void setSubQuestions(List<Question> subQuestions) {
		this.subQuestions = subQuestions;
	}

	@Transient
	@Override
	public List<SelectOption> getAnswer() {
		return null;
	}

	@Transient
	@Override
	public boolean isValidate() {
		return false;
	}
	
	@Override
	public String returnQuestionType() {
		return "";
	}
	
	@Transient
	@Override
	public QuestionType getQuestionType() {
		return null;
	}
	
}
