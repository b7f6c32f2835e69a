/*
 * Registers two Digester rules under a caller-given element pattern: an OptionRule fires on the
 * matching element, and the body text of its optionContent child is passed to setOptionContent.
 */
package com.taldalor.eams.t2.spi;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class OptionRuleSet extends RuleSetBase {

	private String prefix;
	
	public OptionRuleSet(String prefix) {
		this.prefix = prefix;
	}
	
	@Override
	public void addRuleInstances(Digester digester) {
		digester.addRule(prefix, new OptionRule());
		digester.addCallMethod(prefix + "/optionContent", "setOptionContent", 0);
	}

}
