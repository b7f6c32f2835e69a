/*
 * Case-analysis question stored under the discriminator "caseAnalysis". It reports its type as
 * CASE_ANALYSIS, while its answer and validation calls throw UnsupportedOperationException.
 */
package com.taldalor.eams.nopaper.model.question;

import com.taldalor.exam.QuestionType;

import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity 
@DiscriminatorValue("caseAnalysis")
public class CaseAnalysisQuestion extends AnalysisQuestion {
	private static final long serialVersionUID = 7431182959636377756L;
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
		return QuestionType.CASE_ANALYSIS.getCode();
	}
	
	@Override
	@Transient
	public QuestionType getQuestionType() {
		return QuestionType.CASE_ANALYSIS;
	}

}
