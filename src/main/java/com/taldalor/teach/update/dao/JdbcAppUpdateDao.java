/*
 * Spring JDBC implementation of AppUpdateDao on the tbl_version table. addAppVersion inserts a row
 * and writes the generated key back into the object it was given. findAppVersion reads rows with
 * the highest id first, then deletes every row after the tenth, so each read also trims the table
 * to ten versions.
 */
package com.taldalor.teach.update.dao;

import com.taldalor.spring.jdbc.GenKeyPreparedStatementCreator;
import com.taldalor.spring.jdbc.OneLongSetter;
import com.taldalor.teach.update.vo.AppVersion;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class JdbcAppUpdateDao extends JdbcDaoSupport implements AppUpdateDao {

	public AppVersion addAppVersion(final AppVersion appVersion) {
		getJdbcTemplate().execute(
				GenKeyPreparedStatementCreator
						.get("INSERT INTO tbl_version (operator,versionDate,versionName) VALUES (?,?,?)"),
				new PreparedStatementCallback<Object>() {

					public Object doInPreparedStatement(PreparedStatement ps)
							throws SQLException, DataAccessException {
						ps.setString(1, appVersion.getOperator());
						ps.setString(2, appVersion.getVersionDate());
						ps.setString(3, appVersion.getVersion());
						ps.execute();
						// If no key row comes back, the id is left unchanged. The callback's
						// return value is discarded by addAppVersion either way.
						ResultSet srs = ps.getGeneratedKeys();
						if (srs.next()) {
							appVersion.setId(srs.getLong(1));
							return appVersion.getId();
						}
						return 0L;
					}
				});
		return appVersion;
	}

	@SuppressWarnings("unchecked")
	public List<AppVersion> findAppVersion() {
		List<AppVersion> l = (List<AppVersion>) getJdbcTemplate().query(
				"SELECT verionId,operator,versionDate,versionName FROM tbl_version ORDER BY verionId DESC",
				new ResultSetExtractor<List<AppVersion>>() {

					public List<AppVersion> extractData(ResultSet rs)
							throws SQLException, DataAccessException {
						List<AppVersion> list = new ArrayList<AppVersion>(11);
						while (rs.next()) {
							AppVersion av = new AppVersion();
							av.setId(rs.getLong(1));
							av.setOperator(rs.getString(2));
							av.setVersionDate(rs.getString(3));
							av.setVersion(rs.getString(4));
							list.add(av);
						}
						return list;
					}
				});
		// With 13 rows, indexes 12, 11 and 10 are removed from the end backwards, so the indexes
		// still to be removed stay valid. Each removed row is also deleted by id, which keeps the
		// ten highest ids.
		if(l!=null && l.size()>10){
			for(int i=l.size()-1;i>=10;i--){
				AppVersion av = l.remove(i);
				this.delete(av.getId());
			}
		}
		return l;
	}

	/**
	 * Deletes the row with this verionId; an id with no row updates nothing.
	 */
	public void delete(long id) {
		getJdbcTemplate().update("delete from tbl_version where verionId=?",
				OneLongSetter.get(id));
	}

}
