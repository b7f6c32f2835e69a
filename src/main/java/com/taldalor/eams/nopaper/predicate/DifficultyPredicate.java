/*
 * Commons Collections predicate that accepts questions whose numeric difficulty equals a stored
 * id. It first looks up the type code with Common.QuestionTypeOf and rejects fill questions before
 * comparing.
 */
package com.taldalor.eams.nopaper.predicate;

import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.question.Question;

import org.apache.commons.collections.Predicate;

public class DifficultyPredicate implements Predicate {

    public DifficultyPredicate(long difficultyId) {
        super();
        this.difficultyId = difficultyId;
    }

    /**
     * Used by the no-arg constructor, so that instance matches only difficulty 0.
     */
    private long difficultyId = 0;

    public DifficultyPredicate() {
        super();
    }

    @Override
    public boolean evaluate(Object object) {

        Question question = (Question) object;

        String type = Common.QuestionTypeOf(question);

        // fill-in questions never match a difficulty
        if (QuestionType.fill.equals(type)) {
            return false;
        }

        // Compares the numeric difficulty from the question with ==.
        if (question.getDifficulty() == difficultyId) {
            return true;
        } else {
            return false;
        }

    }

}
