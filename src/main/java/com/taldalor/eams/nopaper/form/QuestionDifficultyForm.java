/*
 * Struts form holding one question difficulty that request parameters bind into as nested
 * properties; it starts as a new object, so the getter returns non-null until a setter passes
 * null.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.QuestionDifficulty;

public class QuestionDifficultyForm extends BaseActionForm {

    private static final long serialVersionUID = 4954736350138226233L;
    
    private QuestionDifficulty questionDifficulty = new QuestionDifficulty();

    public QuestionDifficulty getQuestionDifficulty() {
        return questionDifficulty;
    }

    public void setQuestionDifficulty(QuestionDifficulty questionDifficulty) {
        this.questionDifficulty = questionDifficulty;
    }

}
