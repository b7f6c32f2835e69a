/*
 * Predicate that accepts only questions whose section id equals the stored one, the inverse of
 * RemoveSectionPredicate.
 */
package com.taldalor.eams.nopaper.predicate;

import com.taldalor.eams.nopaper.model.question.Question;

import org.apache.commons.collections.Predicate;

public class SelectSectionPredicate implements Predicate {

	/**
	 * Stays 0 when the no-arg constructor is used.
	 */
	private long section;

	public SelectSectionPredicate() {
		super();
	}

	public SelectSectionPredicate(long section) {
		super();
		this.section = section;
	}

	@Override
	public boolean evaluate(Object object) {
		Question question = (Question) object;

		if (question.getSectionId() == section) {
			return true;
		} else {

			return false;
		}

	}

}
