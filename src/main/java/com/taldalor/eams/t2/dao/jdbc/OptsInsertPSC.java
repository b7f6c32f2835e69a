/*
 * Batch-inserts a question's options in one prepared statement and writes the generated optionIds
 * back onto the option objects. Every row takes the question's questionId and question type code,
 * so the question must already have its id.
 */
package com.taldalor.eams.t2.dao.jdbc;

import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;

public class OptsInsertPSC implements PreparedStatementCallback<Integer> {
	private Question quest;
	private List<SelectOption> opts;
	private String sql;

	public OptsInsertPSC(Question quest, List<SelectOption> opts) {
		this.quest = quest;
		this.opts = opts;

		StringBuilder builder = new StringBuilder();
		builder.append("INSERT INTO tbl_selectoption (isAnswer,optionContent");
		builder.append(",optionLetter,questionId,questionType,optionType)");
		builder.append(" VALUES (?,?,?,?,?,?)");
		sql = builder.toString();
	}

	public String getSql() {
		return sql;
	}

	@Override
	public Integer doInPreparedStatement(PreparedStatement ps)
			throws SQLException, DataAccessException {
		// Placeholder indexes follow the column order in the constructor's INSERT.
		for (int i = 0, n = opts.size(); i < n; i++) {
			SelectOption opt = opts.get(i);
			ps.setBoolean(1, opt.getIsAnswer());
			ps.setString(2, opt.getOptionContent());
			ps.setString(3, opt.getOptionLetter());
			ps.setLong(4, quest.getQuestionId());
			ps.setString(5, quest.getQuestionTypeCode());
			ps.setString(6, opt.getOptionType());
			ps.addBatch();
		}

		ps.executeBatch();
		ResultSet rs = null;
		try {
			rs = ps.getGeneratedKeys();

			// Keys are matched to options by position: the first key goes to opts.get(0), the
			// second to opts.get(1), and so on.
			int index = 0;
			while (rs.next()) {
				SelectOption opt = opts.get(index++);
				opt.setOptionId(rs.getLong(1));
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
		}

		// Returns the number of options submitted, not a driver row count.
		return opts.size();
	}
}
