/*
 * Inserts one question row with fifteen columns and copies the database-generated key into the
 * question's questionId. JdbcQuestionDao.insert then uses that id for the refNo, subquestions and
 * options. JdbcQuestionDao passes in a statement made by GenKeyPreparedStatementCreator so that
 * getGeneratedKeys has keys to return.
 */
package com.taldalor.eams.t2.dao.jdbc;

import com.taldalor.eams.nopaper.model.question.Question;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;

public class QuestionInsertPSC implements PreparedStatementCallback<Long> {
	private Question quest;
	private String sql;

	public QuestionInsertPSC(Question quest) {
		this.quest = quest;

		StringBuilder builder = new StringBuilder();
		builder.append("INSERT INTO tbl_question (questionType,creator,operDate");
		builder.append(",questionTitle,section,difficultyId,subjectId,userId");
		builder.append(",sectionId,refNo,subjectName,parentId,questionDesc,isActive,subCode)");
		builder.append(" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		sql = builder.toString();
	}

	public String getSql() {
		return sql;
	}

	@Override
	public Long doInPreparedStatement(PreparedStatement ps)
			throws SQLException, DataAccessException {
		// Parameters are bound from last to first. Their indexes match the column list: 1
		// questionType, 2 creator, 3 operDate, and so on through 15 subCode.
		if (quest.getSubCode() == null) {
			ps.setNull(15, Types.VARCHAR); // nullable
		} else {
			ps.setString(15, quest.getSubCode());
		}
		ps.setBoolean(14, quest.isActive());
		ps.setString(13, quest.getQuestionDesc());
		if (quest.getParentId() == null) {
			ps.setNull(12, Types.BIGINT); // nullable
		} else {
			ps.setLong(12, quest.getParentId());
		}
		ps.setString(11, quest.getSubjectName());
		ps.setString(10, quest.getRefNo());
		ps.setLong(9, quest.getSectionId());
		// The section column takes the section name, while index 9 takes the numeric sectionId.
		ps.setString(5, quest.getSectionName());
		ps.setLong(8, quest.getUserId());
		ps.setLong(7, quest.getSubjectId());
		ps.setInt(6, quest.getDifficulty());
		ps.setString(4, quest.getQuestionTitle());
		// A null operDate is stored as SQL NULL instead of failing on getTime.
		if (quest.getOperDate() == null) {
			ps.setNull(3, Types.TIMESTAMP); // nullable
		} else {
			ps.setTimestamp(3, new Timestamp(quest.getOperDate()
					.getTime()));
		}
		ps.setString(2, quest.getCreator());
		// The type value comes from returnQuestionType() rather than a plain getter.
		ps.setString(1, quest.returnQuestionType());
		ps.execute();

		ResultSet rs = null;
		try {
			rs = ps.getGeneratedKeys();

			if (rs.next()) {
				// only the first generated key is used
				quest.setQuestionId(rs.getLong(1));
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		// If no key comes back, questionId keeps whatever value it had before.
		return quest.getQuestionId();
	}
}
