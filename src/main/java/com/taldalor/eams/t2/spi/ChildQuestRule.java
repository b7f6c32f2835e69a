/*
 * A Digester rule for a subQuestion element: it builds a fill or multi-select question from the
 * element's type attribute and appends it to the analysis question below it on the stack. It then
 * pushes the new question so that the nested title and option rules fill it in, until end pops it.
 */
package com.taldalor.eams.t2.spi;

import com.taldalor.eams.nopaper.model.question.AnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.FillQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.exam.QuestionType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * 解析分析题下的子题
 * 
 */
public class ChildQuestRule extends Rule {

	@Override
	public void begin(String namespace, String name, Attributes attributes)
			throws Exception {
		// The enclosing question pushed by the parent question rule must be on top of the stack,
		// and anything that is not an AnalysisQuestion fails this cast.
		AnalysisQuestion mq = (AnalysisQuestion) digester.peek();
		Question question = null;
		int type = Integer.valueOf(attributes.getValue("type"));
		if(QuestionType.FILL.isQuestionType(type)){
			question = new FillQuestion();
		}else if(QuestionType.MULTI_SELECT.isQuestionType(type)){
			question = new MultiSelectQuestion();
		}
		if(question == null)
			throw new RuntimeException("未知的子题类型:" + type);
		
		List<Question> subquestions = mq.getSubQuestions();
		// The list is created on the first subquestion, so subquestions keep the order in which
		// they appear in the file.
		if(subquestions == null){
			subquestions = new ArrayList<Question>(5);
			mq.setSubQuestions(subquestions);
		}
		subquestions.add(question);
		digester.push(question);
	}

	@Override
	public void end(String namespace, String name) throws Exception {
		// Popping puts the parent analysis question back on top for the next sibling and for its
		// own end.
		digester.pop();
	}
}
