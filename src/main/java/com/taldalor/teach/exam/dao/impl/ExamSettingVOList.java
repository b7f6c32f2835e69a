/*
 * Maps every row of a JDBC result set to an ExamSettingVO by column position and collects them in
 * result order. The query must put these twelve columns first, in exactly this order; any further
 * columns are ignored.
 */
package com.taldalor.teach.exam.dao.impl;

import com.taldalor.teach.exam.vo.ExamSettingVO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class ExamSettingVOList implements ResultSetExtractor<List<ExamSettingVO>> {

	@Override
	public List<ExamSettingVO> extractData(ResultSet rs) throws SQLException, DataAccessException {
		List<ExamSettingVO> vos = new ArrayList<ExamSettingVO>();
		ExamSettingVO vo;
		// An empty result set yields an empty list, never null.
		while(rs.next()) {
			vo = new ExamSettingVO();
			// getInt and getLong return 0 for SQL NULL, so a missing id, size, creator or lock
			// value reads as zero.
			vo.setId(rs.getInt(1));
			vo.setName(rs.getString(2));
			vo.setBeginDate(rs.getTimestamp(3));
			vo.setEndDate(rs.getTimestamp(4));
			vo.setExamSize(rs.getInt(5));
			vo.setCreatorId(rs.getLong(6));
			vo.setCreatorName(rs.getString(7));
			vo.setCreateDate(rs.getTimestamp(8));
			vo.setSubjectIds(rs.getString(9));
			vo.setIpLock(rs.getInt(10));
			vo.setCheckLimit(rs.getTimestamp(11));
			vo.setTimeMode(rs.getString(12));
			vos.add(vo);
		}
		return vos;
	}

}
