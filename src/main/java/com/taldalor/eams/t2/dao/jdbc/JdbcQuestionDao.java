/*
 * Stores questions and their options through Spring's JdbcTemplate, with statement text and
 * bindings built by the callback and setter classes in this package. insert writes the question
 * row first, so its generated id can seed a default refNo, the subquestions' parentId and subCode,
 * and the options' questionId. update rewrites the question, marks it updated, then rewrites its
 * options and subquestions in place. Both methods recurse into the subquestions of an
 * AnalysisQuestion.
 */
package com.taldalor.eams.t2.dao.jdbc;

import com.taldalor.eams.SysConstants;
import com.taldalor.eams.nopaper.model.question.AnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.eams.t2.dao.QuestionDao;
import com.taldalor.spring.jdbc.GenKeyPreparedStatementCreator;
import com.taldalor.spring.jdbc.HasResultExtractor;
import com.taldalor.spring.jdbc.OneLongSetter;
import com.taldalor.spring.jdbc.OneStringSetter;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class JdbcQuestionDao extends JdbcDaoSupport implements QuestionDao {

	public Question insert(Question question) {
		QuestionInsertPSC psc = new QuestionInsertPSC(question);
		JdbcTemplate jdbc = getJdbcTemplate();
		jdbc.execute(GenKeyPreparedStatementCreator.get(psc.getSql()), psc);

		// With no refNo, the new id becomes the refNo; if another row already holds that value it
		// is prefixed with "C", so id 42 clashing becomes "C42".
		if (question.getRefNo() == null || question.getRefNo().length() == 0) {
			question.setRefNo(String.valueOf(question.getQuestionId()));

			boolean nonUnique = (Boolean) jdbc
					.query("select 1 from tbl_question where refNo=? limit 1",
							OneStringSetter.get(question.getRefNo()),
							HasResultExtractor.get());

			if (nonUnique) {
				question.setRefNo("C" + question.getQuestionId());
			}

			// The setter also copies the refNo into subCode when subCode is null.
			RefNoUpdateSetter setter = new RefNoUpdateSetter(question);
			getJdbcTemplate().update(setter.getSql(), setter);
		}

		if (question instanceof AnalysisQuestion) {
			List<Question> subQuestions = ((AnalysisQuestion) question)
					.getSubQuestions();

			if (subQuestions != null && subQuestions.size() > 0) {
				for (int i = 0, n = subQuestions.size(); i < n; i++) {
					Question subQuestion = subQuestions.get(i);
					// Children need the parent's generated id, so this runs after the parent
					// insert; a missing subCode becomes id-position, e.g. "42-1" for the first
					// child.
					subQuestion.setParentId(question.getQuestionId());

					if (subQuestion.getSubCode() == null) {
						subQuestion.setSubCode(question.getQuestionId() + "-"
								+ (i + 1));
					}

					// Each subquestion goes through the same refNo, subquestion and option
					// handling.
					insert(subQuestion);
				}
			}
		}

		// Options come last so each row gets the question's generated questionId.
		List<SelectOption> opts = question.getOptions();
		if (opts != null && opts.size() > 0) {
			insert(question, opts);
		}

		return question;
	}

	public void insert(Question question, List<SelectOption> opts) {
		OptsInsertPSC psc = new OptsInsertPSC(question, opts);
		getJdbcTemplate().execute(GenKeyPreparedStatementCreator.get(psc.getSql()),
				psc);
	}

	/**
	 * Only rewrites rows matching each option's optionId; no option rows are inserted here.
	 */
	public void update(List<SelectOption> opts) {
		OptsUpdatePSC psc = new OptsUpdatePSC(opts);
		getJdbcTemplate().execute(psc.getSql(), psc);
	}

	@Override
	public boolean hasRefNoQuest(String refNo) {
		// The select-1-limit-1 query only tests whether any question row has this refNo.
		return (Boolean) getJdbcTemplate().query("select 1 from tbl_question where refNo=? limit 1", 
				OneStringSetter.get(refNo), HasResultExtractor.get());
	}

	@Override
	public Question update(Question question) {
		QuestionUpdateSetter setter = new QuestionUpdateSetter(question);
		getJdbcTemplate().update(setter.getSql(), setter);
		// 版本打包：修改过的试题(新增的试题由表的默认值记为add)
		getJdbcTemplate().update("update tbl_question set state=? where questionId=?", SysConstants.OPERATE_UPDATE,
				question.getQuestionId());
		
		List<SelectOption> opts = question.getOptions();
		if (opts != null && opts.size() > 0) {
			update(opts);
		}

		if (question instanceof AnalysisQuestion) {
			List<Question> subQuestions = ((AnalysisQuestion) question).getSubQuestions();
			
			if (subQuestions != null && subQuestions.size() > 0) {
				for (int i = 0, n = subQuestions.size(); i < n; i++) {
					// Each subquestion is updated recursively and is also marked with the update
					// state.
					update(subQuestions.get(i));
				}
			}
		}

		return question;
	}

	@Override
	public void dltQuestionOpts(long questionId) {
		getJdbcTemplate().update("delete from tbl_selectoption where questionId=?", OneLongSetter.get(questionId));
	}
}
