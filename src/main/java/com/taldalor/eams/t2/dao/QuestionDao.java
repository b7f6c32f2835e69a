/*
 * Declares question persistence: inserting questions and their options, updating, checking a
 * reference number's existence and deleting a question's options.
 */
package com.taldalor.eams.t2.dao;

import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;

import java.util.List;

public interface QuestionDao {
	Question insert(Question question);
	
	boolean hasRefNoQuest(String refNo);
	
	Question update(Question question);
	
	void insert(Question question, List<SelectOption> opts);
	
	void dltQuestionOpts(long questionId);
}
