/*
 * Abstract Question subtype that SingleSelectQuestion extends; it adds no state.
 */
package com.taldalor.eams.nopaper.model.question;

import javax.persistence.Entity;

@Entity
public abstract class SelectQuestion extends Question {

    private static final long serialVersionUID = -24664522431579404L;

}
