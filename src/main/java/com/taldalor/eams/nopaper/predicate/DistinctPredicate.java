/*
 * Stateful predicate that accepts at most dupTimes questions for each section id and rejects the
 * rest. The counts are kept in buffer and never reset, so each filtering pass needs a new
 * instance.
 */
package com.taldalor.eams.nopaper.predicate;

import com.taldalor.eams.nopaper.model.question.Question;

import org.apache.commons.collections.Predicate;

public class DistinctPredicate implements Predicate {

	/* accepted question count per section id */
	private java.util.Hashtable<String, Integer> buffer = new java.util.Hashtable<String, Integer>();

	/**
	 * The default of 1 keeps one question per section.
	 */
	private Integer dupTimes = 1;

	public DistinctPredicate(Integer dupTimes) {
		super();
		this.dupTimes = dupTimes;
	}

	public DistinctPredicate() {
		super();
	}

	@Override
	public boolean evaluate(Object object) {
		Question question = (Question) object;

		Integer time = buffer.get(String.valueOf(question.getSectionId()));

		boolean flag = false;
		// The first question of a section is always accepted, even when dupTimes is 0 or less.
		if (time == null) {
			buffer.put(String.valueOf(question.getSectionId()), new Integer(1));
			flag = true;
		} else if (time < dupTimes) {
			time++;
			buffer.put(String.valueOf(question.getSectionId()), time);
			flag = true;
		}

		return flag;
	}

}
