package com.taldalor.teach.acc369.rep;

/**
 * Result that carries only a state flag, e.g. {"state":true}.
 */
public class BooleanValue {
	private boolean state;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

}
