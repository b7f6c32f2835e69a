/*
 * Reads one st_question row for a question id into a QuestionStatVO, and carries its own SQL so
 * callers pass getSql() together with this extractor.
 */
package com.taldalor.teach.stat.dao.impl;

import com.taldalor.teach.stat.vo.QuestionStatVO;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class QuestionStatVOExtractor implements ResultSetExtractor<QuestionStatVO> {
	private String sql = "select subjectId,examSize,answerSize,passSize,passRate from st_question where questionId=? limit 1";

	public String getSql() {
		return sql;
	}

	@Override
	public QuestionStatVO extractData(ResultSet rs) throws SQLException, DataAccessException {
		// No row means the question has no statistics yet, so null is returned; questionId is
		// never set here and is left for the caller to fill in.
		if (!rs.next()) {
			return null;
		}
		QuestionStatVO vo = new QuestionStatVO();
		vo.setSubjectId(rs.getInt(1));
		vo.setExamSize(rs.getInt(2));
		vo.setAnswerSize(rs.getInt(3));
		vo.setPassSize(rs.getInt(4));
		vo.setPassRate(rs.getDouble(5));
		return vo;
	}

}
