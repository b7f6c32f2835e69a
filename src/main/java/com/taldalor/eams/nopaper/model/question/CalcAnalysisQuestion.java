/*
 * Calculation-analysis question stored under the discriminator "calcAnalysis". It reports its type
 * as CALC_ANALYSIS, while its answer and validation calls throw UnsupportedOperationException.
 */
package com.taldalor.eams.nopaper.model.question;

import com.taldalor.exam.QuestionType;

import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("calcAnalysis")
public class CalcAnalysisQuestion extends AnalysisQuestion {
	private static final long serialVersionUID = 7179113072321751703L;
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
		// Returns the enum's code string, while getQuestionType returns the enum itself.
		return QuestionType.CALC_ANALYSIS.getCode();
	}
	
	@Override
	@Transient
	public QuestionType getQuestionType() {
		return QuestionType.CALC_ANALYSIS;
	}

}
