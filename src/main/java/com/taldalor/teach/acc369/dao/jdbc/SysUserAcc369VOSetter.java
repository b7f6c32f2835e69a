/*
 * Binds one system-user binding into a prepared statement with placeholders bind time, account,
 * account id, then user id.
 */
package com.taldalor.teach.acc369.dao.jdbc;

import com.taldalor.teach.acc369.vo.SysUserAcc369VO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.jdbc.core.PreparedStatementSetter;

public class SysUserAcc369VOSetter implements PreparedStatementSetter {

	private SysUserAcc369VO acc369Vo;

	public SysUserAcc369VOSetter(SysUserAcc369VO vo) {
		this.acc369Vo = vo;
	}

	@Override
	public void setValues(PreparedStatement ps) throws SQLException {
		// A null bindTime throws here, so callers must set it before insert or update.
		ps.setTimestamp(1, new Timestamp(acc369Vo.getBindTime().getTime()));
		ps.setString(2, acc369Vo.getAccount());
		ps.setLong(3, acc369Vo.getAccId());
		ps.setLong(4, acc369Vo.getUserId());
	}

}
