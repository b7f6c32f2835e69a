/*
 * Predicate that accepts questions whose type code from Common.QuestionTypeOf equals the stored
 * type string.
 */
package com.taldalor.eams.nopaper.predicate;

import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.model.question.Question;

import org.apache.commons.collections.Predicate;

public class TypePredicate implements Predicate {

	public TypePredicate(String type) {
		super();
		this.type = type;
	}

	private String type;

	public TypePredicate() {
		super();
	}

	@Override
	public boolean evaluate(Object object) {

		Question question = (Question) object;

		// The computed code is the receiver of equals, so a null type left by the no-arg
		// constructor never matches.
		if (Common.QuestionTypeOf(question).equals(type)) {
			return true;
		} else {
			return false;
		}

	}

}
