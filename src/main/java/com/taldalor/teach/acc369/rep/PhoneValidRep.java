/*
 * Response type that extends BaseRep with a BooleanValue result.
 */
package com.taldalor.teach.acc369.rep;

public class PhoneValidRep extends BaseRep {
	private BooleanValue result;

	public BooleanValue getResult() {
		return result;
	}

	public void setResult(BooleanValue result) {
		this.result = result;
	}

}
