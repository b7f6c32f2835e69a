/*
 * Registers Commons Digester rules that turn child question elements under the given path into
 * question objects attached to the parent question on the digester stack, then fill their id,
 * title and options. The rule's begin pushes the new child so the call-method rules and the nested
 * option rules act on it. Its end pops the child so the parent is back on top for the rest of its
 * element.
 */
package com.taldalor.teach.digester;

import com.taldalor.eams.nopaper.model.question.AnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.FillQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.exam.QuestionType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.digester.RuleSetBase;
import org.xml.sax.Attributes;

public class ChildQRuleSet extends RuleSetBase {
	private String prefix;
	
	public ChildQRuleSet(String preffix){
		this.prefix = preffix;
	}
	@Override
	public void addRuleInstances(Digester digester) {
		digester.addRule(prefix, new ChildQRule());
		digester.addCallMethod(prefix+"/id", "setQuestionId", 0, new Class<?>[]{long.class});
		digester.addCallMethod(prefix+"/questionTitle", "setQuestionTitle", 0);
		
		SelectOptionRuleSet sub_rs = new SelectOptionRuleSet(prefix+"/options/option");
		digester.addRuleSet(sub_rs);
	}
	
	private class ChildQRule extends Rule {
		@Override
		public void begin(String namespace, String name, Attributes attributes)	throws Exception {
			// The parent must already be on top of the stack; the cast fails if the enclosing rule
			// pushed something other than a Question.
			Question parent = (Question) digester.peek();
			// The type is read from the first attribute by position, not by name, so attribute
			// order in the XML matters.
			String type = attributes.getValue(0);
			
			Question q = null;
			
			// 案例题下的填空题
			if(parent instanceof CaseAnalysisQuestion && QuestionType.FILL.isQuestionType(type)){
				q = new FillQuestion();
			// 计算题下的多选题
			}else if(parent instanceof CalcAnalysisQuestion && QuestionType.MULTI_SELECT.isQuestionType(type)){
				q = new MultiSelectQuestion();
			}
			// Only two parent and child pairings are accepted: fill under case analysis and
			// multi-select under calculation analysis; any other pairing stops parsing with a
			// runtime exception naming the type.
			if(q == null){
				throw new RuntimeException("不支持的子题类型"+type);
			}
			
			AnalysisQuestion aq = (AnalysisQuestion)parent;
			List<Question> childs = aq.getSubQuestions();
			
			// The child list is created lazily with room for 5, so the first child installs the
			// list and later children append to it.
			if(childs == null){
				childs = new ArrayList<Question>(5);
				aq.setSubQuestions(childs);
			}
			
			childs.add(q);
			
			digester.push(q);
		}
		
		public void end(String namespace, String name) throws Exception{
			digester.pop();
		}
		
	}
}
