/*
 * True/false question stored under the discriminator "judge", whose single correct option is
 * either set directly or found among its options. The list-returning answer and validation calls
 * throw UnsupportedOperationException.
 */
package com.taldalor.eams.nopaper.model.question;

import com.taldalor.exam.QuestionType;

import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("judge")
public class JudgeSelectQuestion extends SelectQuestion {

	private static final long serialVersionUID = -2613059521215165168L;
	private transient SelectOption answer;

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

	@Transient
	public SelectOption getSingleAnswer() {
		// 从库中加载的题没有设置answer，取选项中标为答案的一项
		if (this.answer == null) {
			// The loop does not stop at a match, so when several options are marked the last one
			// is kept. When none is marked the answer stays null and the scan runs again on the
			// next call.
			for (SelectOption o : this.getOptions()) {
				if (o.getIsAnswer()) {
					this.answer = o;
				}
			}
		}
		return this.answer;
	}

	@Transient
	public void setAnswer(SelectOption answer) {
		this.answer = answer;
		// Each call also appends the option to the options list, so the answer is stored along
		// with the other options.
		getOptions().add(answer);
	}

	@Override
	public String returnQuestionType() {
		return QuestionType.JUDGE.getCode();
	}

	@Override
	@Transient
	public QuestionType getQuestionType() {
		return QuestionType.JUDGE;
	}
}
