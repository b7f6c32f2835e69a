/*
 * Stores 369 account bindings for system users and students, a 369 sync task queue, and some paper
 * and question lookups, all through the inherited JdbcTemplate. Finders by user, student or
 * account id reuse shared SELECT prefixes with one extractor per VO type. Inserts and updates
 * share one setter per VO type, so the parameter order of both statements must match that setter.
 * findPageList returns the lowest-id tasks of one type, delete removes one task, and
 * defragmentation runs OPTIMIZE TABLE on the queue table.
 */
package com.taldalor.teach.acc369.dao.jdbc;

import com.taldalor.spring.jdbc.HasResultExtractor;
import com.taldalor.spring.jdbc.OneLongSetter;
import com.taldalor.spring.jdbc.OneStringSetter;
import com.taldalor.teach.acc369.dao.Acc369Dao;
import com.taldalor.teach.acc369.vo.AccExamQuestionVO;
import com.taldalor.teach.acc369.vo.StudentAcc369VO;
import com.taldalor.teach.acc369.vo.SysUserAcc369VO;
import com.taldalor.teach.stat.vo.TaskQueueVO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 369账号绑定(S369_userBind、S369_studentBind)、369同步任务队列(S369_taskQueue)及试卷试题的JDBC存取.
 * 任务队列沿用TaskQueueVO：bizCode存任务类型，bizId存任务数据.
 */
public class JdbcAcc369Dao extends JdbcDaoSupport implements Acc369Dao {

	/**
	 * Ends in WHERE so each finder appends its own condition and one ? bound by OneLongSetter.
	 */
	private static final String USER_COLS = "SELECT account,bindTime,userId,accId FROM S369_userBind WHERE ";

	private static final String STU_COLS = "SELECT account,bindTime,studentId,accId FROM S369_studentBind WHERE ";

	public SysUserAcc369VO findByUserId(long userId) {
		return getJdbcTemplate().query(USER_COLS + "userId=?", OneLongSetter.get(userId),
				new SysUserAcc369VOExtractor());
	}

	public SysUserAcc369VO findByAccId(long accId) {
		return getJdbcTemplate().query(USER_COLS + "accId=?", OneLongSetter.get(accId),
				new SysUserAcc369VOExtractor());
	}

	public StudentAcc369VO findStuByStudentId(long studentId) {
		return getJdbcTemplate().query(STU_COLS + "studentId=?", OneLongSetter.get(studentId),
				new StudentAcc369VOExtractor());
	}

	public StudentAcc369VO findStuByAccId(long accId) {
		return getJdbcTemplate().query(STU_COLS + "accId=?", OneLongSetter.get(accId),
				new StudentAcc369VOExtractor());
	}

	public void insert(SysUserAcc369VO vo) {
		// Parameters run bindTime, account, accId, owner id, the same order as the UPDATE below,
		// where the owner id sits last in the WHERE clause.
		getJdbcTemplate().update("INSERT INTO S369_userBind (bindTime,account,accId,userId) VALUES (?,?,?,?)",
				new SysUserAcc369VOSetter(vo));
	}

	public void update(SysUserAcc369VO vo) {
		getJdbcTemplate().update("UPDATE S369_userBind SET bindTime=?,account=?,accId=? WHERE userId=?",
				new SysUserAcc369VOSetter(vo));
	}

	/**
	 * Same parameter order as the system user insert, with studentId in the last slot.
	 */
	public void insert(StudentAcc369VO vo) {
		getJdbcTemplate().update(
				"INSERT INTO S369_studentBind (bindTime,account,accId,studentId) VALUES (?,?,?,?)",
				new StudentAcc369VOSetter(vo));
	}

	public void update(StudentAcc369VO vo) {
		getJdbcTemplate().update("UPDATE S369_studentBind SET bindTime=?,account=?,accId=? WHERE studentId=?",
				new StudentAcc369VOSetter(vo));
	}

	public void deleteSysUserBind(long userId) {
		getJdbcTemplate().update("DELETE FROM S369_userBind WHERE userId=?", OneLongSetter.get(userId));
	}

	/**
	 * Returns the number of rows deleted, so 0 means the student had no binding.
	 */
	public int deleteStudentBind(long studentId) {
		return getJdbcTemplate().update("DELETE FROM S369_studentBind WHERE studentId=?",
				OneLongSetter.get(studentId));
	}

	public boolean hasExamCertId(String examCertId) {
		// Any matching row gives true, whatever its studentId.
		return getJdbcTemplate().query("SELECT studentId FROM tbl_examStudent WHERE examCertId=?",
				OneStringSetter.get(examCertId), HasResultExtractor.get());
	}

	public void insertSyncTask(final String taskType, final String taskData) {
		// createTime comes from the database's now(), so it follows the database clock rather than
		// the JVM's.
		getJdbcTemplate().update("INSERT INTO S369_taskQueue (bizCode,bizId,createTime) VALUES (?,?,now())",
				new PreparedStatementSetter() {
					public void setValues(PreparedStatement ps) throws SQLException {
						ps.setString(1, taskType);
						ps.setString(2, taskData);
					}
				});
	}

	public List<TaskQueueVO> findPageList(final String taskType, final int maxLength) {
		// LIMIT takes maxLength as a bound parameter; 0 gives an empty list, and rows come lowest
		// id first.
		return getJdbcTemplate().query(
				"SELECT id,bizCode,bizId,createTime FROM S369_taskQueue WHERE bizCode=? ORDER BY id LIMIT ?",
				new PreparedStatementSetter() {
					public void setValues(PreparedStatement ps) throws SQLException {
						ps.setString(1, taskType);
						ps.setInt(2, maxLength);
					}
				}, new ResultSetExtractor<List<TaskQueueVO>>() {
					public List<TaskQueueVO> extractData(ResultSet rs) throws SQLException, DataAccessException {
						List<TaskQueueVO> list = new ArrayList<TaskQueueVO>();
						while (rs.next()) {
							TaskQueueVO vo = new TaskQueueVO();
							// The id is read as an int.
							vo.setId(rs.getInt(1));
							vo.setBizCode(rs.getString(2));
							vo.setBizId(rs.getString(3));
							vo.setCreateTime(rs.getTimestamp(4));
							list.add(vo);
						}
						return list;
					}
				});
	}

	public void delete(TaskQueueVO tq) {
		TaskQueueDltSetter setter = TaskQueueDltSetter.get(tq.getId());
		// The setter supplies both the DELETE text and its id binding.
		getJdbcTemplate().update(setter.getSql(), setter);
	}

	public void defragmentation() {
		// OPTIMIZE TABLE is MySQL syntax.
		getJdbcTemplate().execute("OPTIMIZE TABLE S369_taskQueue");
	}

	public List<AccExamQuestionVO> findPaperQuestion(long paperId) {
		AccExamQuestionVOExtractor extractor = new AccExamQuestionVOExtractor();
		// The extractor supplies its own SQL, so the query and its row mapping are kept together.
		return getJdbcTemplate().query(extractor.getSql(), OneLongSetter.get(paperId), extractor);
	}

	public String getQuestRefNo(long questionId) {
		// No row gives null; if several rows match, the first one returned is used.
		List<String> refNos = getJdbcTemplate().queryForList("SELECT refNo FROM tbl_question WHERE questionId=?",
				String.class, questionId);
		return refNos.isEmpty() ? null : refNos.get(0);
	}
}
