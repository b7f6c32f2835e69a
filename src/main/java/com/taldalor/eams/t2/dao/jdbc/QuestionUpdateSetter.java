/*
 * Binds a question's editable columns for an update keyed by questionId. Question type, refNo,
 * subject, parentId, subCode and isActive are not touched.
 */
package com.taldalor.eams.t2.dao.jdbc;

import com.taldalor.eams.nopaper.model.question.Question;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.jdbc.core.PreparedStatementSetter;

public class QuestionUpdateSetter implements PreparedStatementSetter {
	private String sql;
	private Question question;

	public QuestionUpdateSetter(Question question) {
		sql = "update tbl_question set creator=?,operDate=?,questionTitle=?,"
				+ "section=?,difficultyId=?,userId=?,sectionId=?,questionDesc=?"
				+ " where questionId=?";
		this.question = question;
	}

	public String getSql() {
		return sql;
	}

	public void setValues(PreparedStatement ps) throws SQLException {
		ps.setString(1, question.getCreator());
		// Unlike the insert, operDate has no null check here, so the question must carry a date or
		// getTime throws.
		ps.setTimestamp(2, new Timestamp(question.getOperDate().getTime()));
		ps.setString(3, question.getQuestionTitle());
		// As on insert, the section column holds the section name.
		ps.setString(4, question.getSectionName());
		ps.setInt(5, question.getDifficulty());
		ps.setLong(6, question.getUserId());
		ps.setLong(7, question.getSectionId());
		ps.setString(8, question.getQuestionDesc());
		ps.setLong(9, question.getQuestionId());
	}
}
