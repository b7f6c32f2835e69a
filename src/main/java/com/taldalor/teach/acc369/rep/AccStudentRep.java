/*
 * Response type that extends BaseRep with an AccStudentPage result.
 */
package com.taldalor.teach.acc369.rep;

public class AccStudentRep extends BaseRep {
	private AccStudentPage result;

	public AccStudentPage getResult() {
		return result;
	}

	public void setResult(AccStudentPage result) {
		this.result = result;
	}

}
