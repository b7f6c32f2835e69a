/*
 * Rewrites the answer flag, content and letter of existing options in one batch, keyed by each
 * option's optionId. Option type and questionId are left unchanged.
 */
package com.taldalor.eams.t2.dao.jdbc;

import com.taldalor.eams.nopaper.model.question.SelectOption;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;

public class OptsUpdatePSC implements PreparedStatementCallback<Integer> {

	private List<SelectOption> opts;
	private String sql;

	public OptsUpdatePSC(List<SelectOption> opts) {
		this.opts = opts;

		StringBuilder builder = new StringBuilder();
		builder.append("update tbl_selectoption set");
		builder.append(" isAnswer=?,optionContent=?,optionLetter=?");
		builder.append(" where optionId=?");
		sql = builder.toString();
	}

	public String getSql() {
		return sql;
	}

	@Override
	public Integer doInPreparedStatement(PreparedStatement ps)
			throws SQLException, DataAccessException {
		// Each option becomes one batch entry, bound in the SQL placeholder order.
		for (int i = 0, n = opts.size(); i < n; i++) {
			SelectOption opt = opts.get(i);
			ps.setBoolean(1, opt.getIsAnswer());
			ps.setString(2, opt.getOptionContent());
			ps.setString(3, opt.getOptionLetter());
			ps.setLong(4, opt.getOptionId());
			ps.addBatch();
		}

		ps.executeBatch();

		// Returns the list size rather than the per-row counts from executeBatch.
		return opts.size();
	}

}
