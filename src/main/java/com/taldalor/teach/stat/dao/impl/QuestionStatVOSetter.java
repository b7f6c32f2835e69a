/*
 * Binds a QuestionStatVO's counts, rate and question id into a prepared statement in a fixed
 * order.
 */
package com.taldalor.teach.stat.dao.impl;

import com.taldalor.teach.stat.vo.QuestionStatVO;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementSetter;

public class QuestionStatVOSetter implements PreparedStatementSetter {

	private QuestionStatVO statVo;

	public QuestionStatVOSetter(QuestionStatVO statVo) {
		this.statVo = statVo;
	}

	@Override
	public void setValues(PreparedStatement ps) throws SQLException {
		// Positions 1 to 5 are subjectId, examSize, answerSize, passSize and passRate, and 6 is
		// questionId, matching both the insert and the update in JdbcStatBizDao, where questionId
		// is the WHERE key.
		ps.setInt(1, statVo.getSubjectId());
		ps.setInt(2, statVo.getExamSize());
		ps.setInt(3, statVo.getAnswerSize());
		ps.setInt(4, statVo.getPassSize());
		ps.setDouble(5, statVo.getPassRate());
		ps.setLong(6, statVo.getQuestionId());
	}

}
