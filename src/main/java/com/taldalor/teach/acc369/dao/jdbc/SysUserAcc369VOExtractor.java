/*
 * Reads at most one system-user binding row into a SysUserAcc369VO, or null when no row matches.
 */
package com.taldalor.teach.acc369.dao.jdbc;

import com.taldalor.teach.acc369.vo.SysUserAcc369VO;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class SysUserAcc369VOExtractor implements
		ResultSetExtractor<SysUserAcc369VO> {

	@Override
	public SysUserAcc369VO extractData(ResultSet rs) throws SQLException,
			DataAccessException {
		SysUserAcc369VO eq = null;
		// Only the first row is read; columns must be account, bind time, user id, account id in
		// that order.
		if (rs.next()) {
			eq = new SysUserAcc369VO();
			eq.setAccount(rs.getString(1));
			eq.setBindTime(rs.getTimestamp(2));
			eq.setUserId(rs.getLong(3));
			eq.setAccId(rs.getLong(4));
		}
		return eq;
	}

}
