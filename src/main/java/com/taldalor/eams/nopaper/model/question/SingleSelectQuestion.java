/*
 * Question entity for a single-choice question, stored under the discriminator value
 * "singleSelect". The correct option is taken lazily from the inherited option list and kept in
 * singleAnswer. The type is exposed both as a code string and as an enum, both fixed to
 * SINGLE_SELECT.
 */
package com.taldalor.eams.nopaper.model.question;

import com.taldalor.exam.QuestionType;

import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("singleSelect")
public class SingleSelectQuestion extends SelectQuestion {

    private static final long serialVersionUID = -8931201733071319290L;

    /**
     * Cache of the flagged option; it is filled on the first call to getSingleAnswer and is not
     * persisted.
     */
    private SelectOption singleAnswer;

    @Override
    @Transient
    public boolean isValidate() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Transient
    public List<SelectOption> getAnswer() {
        return null;
    }

    @Transient
    public SelectOption getSingleAnswer() {

        // If no option is flagged, this stays null and the scan runs again on the next call. The
        // loop has no break, so when several options are flagged the last one is kept.
        if (singleAnswer == null) {
            // lazily pick the answer option from the option list
            for (SelectOption o : this.getOptions()) {

                if (o.getIsAnswer()) {
                    singleAnswer = o;

                }

            }
        }

        return singleAnswer;
    }

    /**
     * Returns the code string of the same constant that getQuestionType returns as an enum.
     */
    @Override
    public String returnQuestionType() {
        return QuestionType.SINGLE_SELECT.getCode();
    }

    @Override
    @Transient
    public com.taldalor.exam.QuestionType getQuestionType() {
        return com.taldalor.exam.QuestionType.SINGLE_SELECT;
    }

}
