/*
 * Response type that extends BaseRep with an AccQuestionPage result.
 */
package com.taldalor.teach.acc369.rep;

public class AccQuestionRep extends BaseRep {
	private AccQuestionPage result;

	public AccQuestionPage getResult() {
		return result;
	}

	public void setResult(AccQuestionPage result) {
		this.result = result;
	}

}
