/*
 * Drop-down select question stored under the discriminator "downSelect". It reports its type as
 * DOWN_SELECT, while its answer and validation calls throw UnsupportedOperationException.
 */
package com.taldalor.eams.nopaper.model.question;

import com.taldalor.exam.QuestionType;

import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("downSelect")
public class DownSelectQuestion extends SelectQuestion {

	private static final long serialVersionUID = -5810527537343421895L;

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
		// Returns the enum's code string, while getQuestionType returns the enum itself.
		return QuestionType.DOWN_SELECT.getCode();
	}
	
	@Override
	@Transient
	public QuestionType getQuestionType() {
		return QuestionType.DOWN_SELECT;
	}

}
