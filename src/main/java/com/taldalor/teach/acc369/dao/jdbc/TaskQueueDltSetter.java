/*
 * Supplies the delete statement and its parameters for removing one queued task, also sweeping out
 * every task created more than 30 days ago in the same call.
 */
package com.taldalor.teach.acc369.dao.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

import org.springframework.jdbc.core.PreparedStatementSetter;

public class TaskQueueDltSetter implements PreparedStatementSetter {
	private int id;

	/**
	 * Instances are created only through get, which fills in the id.
	 */
	private TaskQueueDltSetter() {
	}

	public static TaskQueueDltSetter get(int id) {
		TaskQueueDltSetter setter = new TaskQueueDltSetter();
		setter.id = id;
		return setter;
	}

	public String getSql() {
		// Either condition removes a row, so one call deletes the given task plus all stale ones.
		return "delete from S369_taskQueue where id=? or createTime<?";
	}

	@Override
	public void setValues(PreparedStatement ps) throws SQLException {
		ps.setInt(1, id);
		// The cutoff is computed when parameters are bound, 30 days before the current time in the
		// default time zone.
		Calendar oldDay = Calendar.getInstance();
		oldDay.add(Calendar.DAY_OF_YEAR, -30);
		ps.setTimestamp(2, new Timestamp(oldDay.getTimeInMillis()));
	}

}
