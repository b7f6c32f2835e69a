/*
 * Maps the top-level questions of one exam paper into a list of AccExamQuestionVO, with getSql
 * supplying the query whose column order extractData depends on.
 */
package com.taldalor.teach.acc369.dao.jdbc;

import com.taldalor.teach.acc369.vo.AccExamQuestionVO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class AccExamQuestionVOExtractor implements
		ResultSetExtractor<List<AccExamQuestionVO>> {

	public String getSql() {
		// Only rows with a null examQuestionPid are returned, so child questions of a paper are
		// excluded; one parameter, the paper id.
		return "SELECT questionId,questionType,questionPoint FROM tbl_examquestion WHERE paperId=? AND examQuestionPid IS NULL";
	}

	@Override
	public List<AccExamQuestionVO> extractData(ResultSet rs)
			throws SQLException, DataAccessException {
		// An empty result set yields an empty list, never null; 62 is only the starting capacity.
		List<AccExamQuestionVO> vos = new ArrayList<AccExamQuestionVO>(62);
		while (rs.next()) {
			AccExamQuestionVO eq = new AccExamQuestionVO();
			eq.setQuestionId(rs.getLong(1));
			eq.setQuestionType(rs.getString(2));
			// The questionPoint column becomes the VO's score.
			eq.setScore(rs.getDouble(3));
			vos.add(eq);
		}
		return vos;
	}

}
