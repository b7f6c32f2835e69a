/*
 * Maps the first row of a query result into a StudentSettingVO, reading columns by position, or
 * returns null when the result has no rows.
 */
package com.taldalor.teach.exam.dao.impl;

import com.taldalor.teach.exam.vo.StudentSettingVO;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * 学生的排考信息
 */
public class StudentSettingVOExtractor implements ResultSetExtractor<StudentSettingVO> {

	@Override
	public StudentSettingVO extractData(ResultSet rs) throws SQLException,
			DataAccessException {
		// Any rows after the first are ignored, and the select list must keep this column order.
		if (rs.next()) {
			StudentSettingVO vo = new StudentSettingVO();
			vo.setExamSettingId(rs.getInt(1));
			vo.setStudentId(rs.getLong(2));
			vo.setState(rs.getInt(3));
			vo.setExamCount(rs.getInt(4));
			vo.setFirstExamDate(rs.getTimestamp(5));
			vo.setLastExamDate(rs.getTimestamp(6));
			return vo;
		}
		return null;
	}

}
