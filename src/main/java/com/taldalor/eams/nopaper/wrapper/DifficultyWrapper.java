/*
 * Table decorator for question difficulty rows, adding a selection checkbox whose value is the
 * row's difficulty id as text.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.QuestionDifficulty;

public class DifficultyWrapper extends BaseTableDecorator {


	public String getPkCheckBoxLink() {
		return getHtmlCheckBoxLink(String.valueOf(((QuestionDifficulty)getCurrentRowObject()).getDifficultyId()));
	}
}
