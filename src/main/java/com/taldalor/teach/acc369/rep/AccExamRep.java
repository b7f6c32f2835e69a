/*
 * Response type that extends BaseRep with an AccExamPage result.
 */
package com.taldalor.teach.acc369.rep;

public class AccExamRep extends BaseRep {
	private AccExamPage result;

	public AccExamPage getResult() {
		return result;
	}

	public void setResult(AccExamPage result) {
		this.result = result;
	}

}
