/*
 * Single-method contract for steps that transform an answer or an answer paper.
 */
package com.taldalor.eams.nopaper.decorator;

public interface Decorator {
	public Object decorate(Object answerPaper);
}
