/*
 * Commons Digester rule that turns a matched XML element into a SelectOption built from its
 * optionLetter, isAnswer and optionType attributes. It adds the option to the Question on top of
 * the stack and keeps it pushed until the element ends.
 */
package com.taldalor.eams.t2.spi;

import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

public class OptionRule extends Rule {

	public void begin(String ns, String name, Attributes attrs) throws Exception {
		SelectOption item = new SelectOption();
		item.setOptionLetter(attrs.getValue("optionLetter"));
		String isAnswer = attrs.getValue("isAnswer");
		if(isAnswer != null){
			item.setIsAnswer(Boolean.valueOf(isAnswer));
		}
		item.setOptionType(attrs.getValue("optionType"));
		Question question = (Question) digester.peek();
		question.getOptions().add(item);
		digester.push(item);
	}

	public void end(String ns, String name) throws Exception {
		digester.pop();
	}
}
