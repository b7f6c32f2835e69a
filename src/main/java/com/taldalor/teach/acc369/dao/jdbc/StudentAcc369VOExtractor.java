/*
 * Reads at most one student binding row into a StudentAcc369VO, or null when the query returns
 * nothing.
 */
package com.taldalor.teach.acc369.dao.jdbc;

import com.taldalor.teach.acc369.vo.StudentAcc369VO;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class StudentAcc369VOExtractor implements
		ResultSetExtractor<StudentAcc369VO> {

	@Override
	public StudentAcc369VO extractData(ResultSet rs) throws SQLException,
			DataAccessException {
		StudentAcc369VO eq = null;
		// Only the first row is read; columns must come in the order account, bind time, student
		// id, account id.
		if (rs.next()) {
			eq = new StudentAcc369VO();
			eq.setAccount(rs.getString(1));
			eq.setBindTime(rs.getTimestamp(2));
			eq.setStudentId(rs.getLong(3));
			eq.setAccId(rs.getLong(4));
		}
		return eq;
	}

}
