/*
 * Operation question stored under the discriminator "C_Operate". It reports its type as C_OPERATE,
 * while its answer and validation calls throw UnsupportedOperationException.
 */
package com.taldalor.eams.nopaper.model.question;

import com.taldalor.exam.QuestionType;

import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("C_Operate")
public class OperateQuestion extends Question {

	private static final long serialVersionUID = 1L;

	@Override
	@Transient
	public boolean isValidate() {
		throw new UnsupportedOperationException();
	}

	@Override
	@Transient
	public List<SelectOption> getAnswer() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String returnQuestionType() {
		return QuestionType.C_OPERATE.getCode();
	}

	@Override
	@Transient
	public QuestionType getQuestionType() {
		return QuestionType.C_OPERATE;
	}

}
