/*
 * Predicate that keeps questions outside the stored section id and drops those inside it, the
 * inverse of SelectSectionPredicate.
 */
package com.taldalor.eams.nopaper.predicate;

import com.taldalor.eams.nopaper.model.question.Question;

import org.apache.commons.collections.Predicate;

public class RemoveSectionPredicate implements Predicate {

	/**
	 * The no-arg constructor leaves this at 0.
	 */
	private long section;

	public RemoveSectionPredicate() {
		super();
	}

	public RemoveSectionPredicate(long section) {
		super();
		this.section = section;
	}

	@Override
	public boolean evaluate(Object object) {
		Question question = (Question) object;

		if (question.getSectionId() == section) {
			return false;
		} else {

			return true;
		}

	}

}
