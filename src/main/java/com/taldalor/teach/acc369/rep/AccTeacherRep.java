/*
 * Response type that extends BaseRep with an AccTeacherPage result.
 */
package com.taldalor.teach.acc369.rep;

public class AccTeacherRep extends BaseRep {
	private AccTeacherPage result;

	public AccTeacherPage getResult() {
		return result;
	}

	public void setResult(AccTeacherPage result) {
		this.result = result;
	}

}
