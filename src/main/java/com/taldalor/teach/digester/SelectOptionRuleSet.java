/*
 * Registers Digester rules that build a select option for each element at the given path, fill its
 * id, type, letter, answer flag and text, and add it to the question beneath it on the stack when
 * the element closes.
 */
package com.taldalor.teach.digester;

import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.digester.RuleSetBase;
import org.xml.sax.Attributes;

public class SelectOptionRuleSet extends RuleSetBase {
	private String prefix;
	
	public SelectOptionRuleSet(String preffix){
		this.prefix = preffix;
	}
	
	@Override
	public void addRuleInstances(Digester digester) {
		digester.addRule(prefix, new OptionRule());
		digester.addCallMethod(prefix+"/id", "setOptionId", 0, new Class<?>[]{long.class});
		digester.addCallMethod(prefix+"/optionType", "setOptionType", 0);
		digester.addCallMethod(prefix+"/letter", "setOptionLetter", 0);
		digester.addCallMethod(prefix+"/isAnswer", "setIsAnswer", 0, new Class<?>[]{boolean.class});
		digester.addCallMethod(prefix+"/text", "setOptionContent", 0);
		
	}
	
	private class OptionRule extends Rule {
		
		@Override
		public void begin(String namespace, String name, Attributes attributes)	throws Exception {

			SelectOption option = new SelectOption();
			
			digester.push(option);
			
		}
		
		public void end(String namespace, String name) throws Exception {
			// The option is popped before peeking so the enclosing question is on top; getOptions
			// must return a list, since add is called on it directly.
			SelectOption option = (SelectOption) digester.pop();
			Question question = (Question)digester.peek();
			
			question.getOptions().add(option);
			
		}
	}
}
