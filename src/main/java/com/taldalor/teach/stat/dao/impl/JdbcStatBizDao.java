/*
 * Keeps a statistics work queue and per-question answer statistics in MySQL tables. Callers add
 * queue rows with insertStatTask, read them in pages with findPageList, and remove each handled
 * row with delete; defragmentation then rebuilds the queue table. save merges a batch of answer
 * counts into st_question: it reads the stored row through getQuestionStatVO and writes through
 * QuestionStatVOSetter, whose parameter order both its insert and its update follow.
 */
package com.taldalor.teach.stat.dao.impl;

import com.taldalor.exam.ExamLogger;
import com.taldalor.spring.jdbc.OneIntSetter;
import com.taldalor.spring.jdbc.OneLongSetter;
import com.taldalor.teach.stat.dao.StatBizDao;
import com.taldalor.teach.stat.vo.QuestionStatVO;
import com.taldalor.teach.stat.vo.TaskQueueVO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 
 * 	统计业务操作
 *
 */
public class JdbcStatBizDao extends JdbcDaoSupport implements StatBizDao {

	@Override
	public void insertStatTask(final String bizCode, final String bizId) {
		String sql = "insert into st_taskQueue (bizCode,bizId,createTime) values (?,?,?)";
		PreparedStatementSetter setter = new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				ps.setString(1, bizCode);
				ps.setString(2, bizId);
				// The queue row is stamped with the time of insertion, not a time given by the
				// caller.
				ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
				
			}
			
		};
		getJdbcTemplate().update(sql, setter);
	}

	@Override
	public List<TaskQueueVO> findPageList(final int pageIdx, final int pageSize) {
		String sql = "select id,bizCode,bizId,createTime from st_taskQueue limit ?,?";
		PreparedStatementSetter pss = new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				// pageIdx is 1-based: page 3 with size 20 skips (3-1)*20 = 40 rows, and pageIdx 0
				// gives a negative offset; with no ORDER BY, row order is whatever the database
				// returns.
				ps.setInt(1, (pageIdx - 1) * pageSize);
				ps.setInt(2, pageSize);
			}
		};
		ResultSetExtractor<List<TaskQueueVO>> rowMapper = new ResultSetExtractor<List<TaskQueueVO>>() {
			@Override
			public List<TaskQueueVO> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<TaskQueueVO> result = new ArrayList<TaskQueueVO>();
				TaskQueueVO vo = null;
				while (rs.next()) {
					vo = new TaskQueueVO();
					vo.setId(rs.getInt(1));
					vo.setBizCode(rs.getString(2));
					vo.setBizId(rs.getString(3));
					vo.setCreateTime(rs.getTimestamp(4));
					result.add(vo);
				}
				return result;
			}
			
		};
		return getJdbcTemplate().query(sql, pss, rowMapper);
	}

	@Override
	public void delete(TaskQueueVO vo) {
		String sql = "delete from st_taskQueue where id=?";
		// Only the id is used; the other fields of vo do not affect which row is deleted.
		getJdbcTemplate().update(sql, OneIntSetter.get(vo.getId()));
	}

	@Override
	public void defragmentation() {
		ConnectionCallback<Object> action = new ConnectionCallback<Object>() {
			@Override
			public Object doInConnection(Connection con) throws SQLException, DataAccessException {
				Statement stmt = null;
				PreparedStatement ps = null;
				ResultSet rs = null;
				String tableName = "st_taskQueue";
				try {
					// Looks up the table's storage engine in the nopaperexam schema so the ALTER
					// below can name that same engine; if the lookup throws or finds nothing, the
					// method logs and returns without altering the table.
					String engineSql = "SELECT `engine` FROM `information_schema`.`TABLES` WHERE TABLE_SCHEMA='nopaperexam' AND table_name=?";
					String engine = null;
					try {
						ps = con.prepareStatement(engineSql);
						ps.setString(1, tableName);
						rs = ps.executeQuery();
						if (rs.next()) {
							engine = rs.getString(1);
						}
						rs.close();
						rs = null;
						ps.close();
						ps = null;
					} catch (Exception e) {
						ExamLogger.DEBUG.error("获取表引擎类型发生异常:" + tableName, e);
					}
					if (engine == null || engine.length() == 0) {
						ExamLogger.DEBUG.error("无法获取表引擎类型:" + tableName);
						return null;
					}
					stmt = con.createStatement();
					StringBuilder sql = new StringBuilder();
					// Setting a table to the engine it already uses makes MySQL rebuild it, e.g.
					// ALTER TABLE st_taskQueue ENGINE=InnoDB, which reclaims space left by deleted
					// queue rows.
					sql.append("ALTER TABLE ").append(tableName).append(" ENGINE=").append(engine);
					stmt.execute(sql.toString());
					stmt.close();
					stmt = null;
				} catch (Exception e) {
					ExamLogger.DEBUG.error("重置数据表数据发生异常:" + tableName, e);
				} finally {
					try {
						if (rs != null) {
							rs.close();
						}
					} catch (Exception e) {

					}
					try {
						if (ps != null) {
							ps.close();
						}
					} catch (Exception e) {

					}
					try {
						if (stmt != null) {
							stmt.close();
						}
					} catch (Exception e) {

					}
				}
				return null;
			}
		};
		getJdbcTemplate().execute(action);
	}

	@Override
	public void save(QuestionStatVO vo) {
		// 检测是否存在
		QuestionStatVO statVo = getQuestionStatVO(vo.getQuestionId());
		if (statVo == null) {
			// newVo is the caller's own object, so the pass rate set below is also visible to the
			// caller after save returns.
			final QuestionStatVO newVo = vo;
			double passRate = 0;
			if (vo.getAnswerSize() > 0) {
				// The rate is rounded to four decimals, then scaled to a percentage: 2 passes out
				// of 3 answers gives 0.6667, stored as about 66.67; with zero answers it stays 0
				// and no division happens.
				double _passRate = vo.getPassSize() * 1.0 / vo.getAnswerSize() * 1.0;
				passRate = new BigDecimal(_passRate).setScale(4, RoundingMode.HALF_UP).doubleValue();
			}
			newVo.setPassRate(passRate * 100.00);
			String sql = "insert into st_question (subjectId,examSize,answerSize,passSize,passRate,questionId) values (?,?,?,?,?,?)";
			getJdbcTemplate().update(sql, new QuestionStatVOSetter(newVo));
		} else {
			// New counts are added to the stored totals, e.g. 10 stored answers plus 5 new gives
			// 15; subjectId keeps the stored value, not the one in vo.
			statVo.setAnswerSize(vo.getAnswerSize() + statVo.getAnswerSize());
			statVo.setExamSize(vo.getExamSize() + statVo.getExamSize());
			statVo.setPassSize(vo.getPassSize() + statVo.getPassSize());
			double passRate = 0;
			if (statVo.getAnswerSize() > 0) {
				// The rate is recomputed from the summed totals rather than averaged with the old
				// rate.
				double _passRate = statVo.getPassSize() * 1.0 / statVo.getAnswerSize() * 1.0;
				passRate = new BigDecimal(_passRate).setScale(4, RoundingMode.HALF_UP).doubleValue();
			}
			statVo.setPassRate(passRate * 100.00);
			String sql = "update st_question set subjectId=?,examSize=?,answerSize=?,passSize=?,passRate=? where questionId=?";
			getJdbcTemplate().update(sql, new QuestionStatVOSetter(statVo));
		}
	}

	public QuestionStatVO getQuestionStatVO(long questionId) {
		QuestionStatVOExtractor extractor = new QuestionStatVOExtractor();
		QuestionStatVO vo = getJdbcTemplate().query(extractor.getSql(), OneLongSetter.get(questionId), extractor);
		if (vo == null) {
			return null;
		}
		// The extractor does not read questionId, but QuestionStatVOSetter binds it as the WHERE
		// key of the update, so it is filled in here.
		vo.setQuestionId(questionId);
		return vo;
	}

}
