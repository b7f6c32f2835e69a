/*
 * Fill-in question stored under the discriminator "fill". It reports its type as FILL, while its
 * answer and validation calls throw UnsupportedOperationException.
 */
package com.taldalor.eams.nopaper.model.question;

import com.taldalor.exam.QuestionType;

import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("fill")
public class FillQuestion extends Question {
	private static final long serialVersionUID = 7179113072321751703L;

	@Transient
	@Override
	public boolean isValidate() {
		throw new UnsupportedOperationException();
	}

	@Transient
	@Override
	public List<SelectOption> getAnswer() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String returnQuestionType() {
		return QuestionType.FILL.getCode();
	}

	@Override
	@Transient
	public QuestionType getQuestionType() {
		return QuestionType.FILL;
	}

}
