/*
 * Writes a question's refNo after insert and, when subCode is null, copies the refNo into subCode
 * as well. The SQL and the bindings branch on the same null check, so the placeholder count and
 * indexes stay in step.
 */
package com.taldalor.eams.t2.dao.jdbc;

import com.taldalor.eams.nopaper.model.question.Question;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementSetter;

public class RefNoUpdateSetter implements PreparedStatementSetter {

	private String sql;
	private Question question;

	public RefNoUpdateSetter(Question question) {
		this.question = question;

		StringBuilder builder = new StringBuilder();
		builder.append("update tbl_question set refNo=?");
		if (this.question.getSubCode() == null) {
			builder.append(",subCode=?");
		}
		builder.append(" where questionId=?");
		sql = builder.toString();
	}

	public String getSql() {
		return sql;
	}

	public void setValues(PreparedStatement ps) throws SQLException {
		int idx = 1;
		ps.setString(idx++, question.getRefNo());
		// With subCode null the indexes are 1 refNo, 2 subCode, 3 questionId; otherwise they are 1
		// refNo, 2 questionId.
		if (question.getSubCode() == null) {
			ps.setString(idx++, question.getRefNo()); // subCode
		}
		ps.setLong(idx++, question.getQuestionId());
	}
}
