/*
 * Binds one student binding's values into a prepared statement whose placeholders are bind time,
 * account, account id, then student id.
 */
package com.taldalor.teach.acc369.dao.jdbc;

import com.taldalor.teach.acc369.vo.StudentAcc369VO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.jdbc.core.PreparedStatementSetter;

public class StudentAcc369VOSetter implements PreparedStatementSetter {
	private StudentAcc369VO acc369Vo;

	public StudentAcc369VOSetter(StudentAcc369VO vo) {
		this.acc369Vo = vo;
	}

	@Override
	public void setValues(PreparedStatement ps) throws SQLException {
		// bindTime must be non-null, otherwise getTime throws before any parameter is bound.
		ps.setTimestamp(1, new Timestamp(acc369Vo.getBindTime().getTime()));
		ps.setString(2, acc369Vo.getAccount());
		ps.setLong(3, acc369Vo.getAccId());
		ps.setLong(4, acc369Vo.getStudentId());
	}

}
