/*
 * Stores exam settings and their related rows in four tables keyed by the setting ID: per-subject
 * paper rules, student-condition text and per-student enrollment rows. It uses Spring's
 * JdbcTemplate from JdbcDaoSupport. Each method builds one SQL statement, binds parameters through
 * a PreparedStatementSetter (a small shared setter or an anonymous one), and maps rows with a
 * ResultSetExtractor; the single-row extractors here return null when nothing matches. The paged
 * search runs a count query and then a page query, both shaped by ExamSettingCondHandle, whose SQL
 * text and parameter binding must stay in step. Enrollment rows carry a mills stamp, written by
 * insert and updateMills and compared by deleteStudentSetting.
 */
package com.taldalor.teach.exam.dao.impl;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.spring.jdbc.GenKeyPreparedStatementCreator;
import com.taldalor.spring.jdbc.HasResultExtractor;
import com.taldalor.spring.jdbc.OneIntSetter;
import com.taldalor.spring.jdbc.OneIntegerExtractor;
import com.taldalor.spring.jdbc.OneStringSetter;
import com.taldalor.teach.exam.action.cond.ExamSettingCond;
import com.taldalor.teach.exam.dao.ExamSettingDao;
import com.taldalor.teach.exam.vo.ExamSettingVO;
import com.taldalor.teach.exam.vo.PaperSettingVO;
import com.taldalor.teach.exam.vo.StudentCondVO;
import com.taldalor.teach.exam.vo.StudentSettingVO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class JdbcExamSettingDao extends JdbcDaoSupport implements ExamSettingDao {
	@Override
	public ExamSettingVO select(final int settingId) {
		JdbcTemplate template = this.getJdbcTemplate();
		String sql = "select ID,name,beginDate,endDate,examSize,creatorId,creatorName,createDate,subjectIds," +
				"ipLock,checkLimit,timeMode from t2_examSetting where id=?";
		// BeanExtractor reads columns by position, so the select list must keep this exact order
		// of twelve columns; the result is null when no setting has this ID.
		return template.query(sql, OneIntSetter.get(settingId), new BeanExtractor());
	}
	
	@Override
	public void deleteSetting(final int settingId) {
		JdbcTemplate template = this.getJdbcTemplate();
		
		// The dependent rows in the paper, student and condition tables are removed first and the
		// setting row last; if a table has no rows for this ID, its delete just affects zero rows.
		template.update("delete from t2_paperSetting where ID=?", OneIntSetter.get(settingId));
		template.update("delete from t2_studentSetting where ID=?", OneIntSetter.get(settingId));
		template.update("delete from t2_studentCond where ID=?", OneIntSetter.get(settingId));
		template.update("delete from t2_examSetting where ID=?", OneIntSetter.get(settingId));
	}
	
	/**
	 * Builds the optional WHERE, ORDER BY and LIMIT suffix in getCondSql, and binds the matching
	 * values in setValues. Both methods must test the same conditions in the same order, or the
	 * bound values land on the wrong placeholders. A pageSize of 0 leaves out the paging clause
	 * and its parameters.
	 */
	private class ExamSettingCondHandle implements PreparedStatementSetter {
		private int pageIdx = 0;
		private int pageSize = 0;
		private ExamSettingCond cond;
		
		ExamSettingCondHandle(int pageIdx, int pageSize, ExamSettingCond cond) {
			this.pageIdx = pageIdx;
			this.pageSize = pageSize;
			this.cond = cond;
		}
		
		@Override
		public void setValues(PreparedStatement pstmt) throws SQLException {
			// Placeholder index starts at 1, and each condition that is present takes the next
			// one.
			int idx = 1;
			if (cond != null) {
				// An empty creator name counts as absent, the same test getCondSql uses, so no
				// placeholder is emitted for it.
				if (cond.getCreatorName() != null && cond.getCreatorName().length() > 0)
					pstmt.setString(idx++, cond.getCreatorName());
				if (cond.getFromBeginDate() != null)
					pstmt.setTimestamp(idx++, new Timestamp(cond.getFromBeginDate().getTime()));
				if (cond.getToBeginDate() != null)
					pstmt.setTimestamp(idx++, new Timestamp(cond.getToBeginDate().getTime()));
				if (cond.getFromEndDate() != null)	
					pstmt.setTimestamp(idx++, new Timestamp(cond.getFromEndDate().getTime()));
				if (cond.getToEndDate() != null)
					pstmt.setTimestamp(idx++, new Timestamp(cond.getToEndDate().getTime()));
				if (cond.getName() != null && cond.getName().length() > 0)
					pstmt.setString(idx++, "%" + cond.getName() + "%");
				// A student ID of zero or less means no student filter, matching getCondSql.
				if (cond.getStudentId() > 0l)
					pstmt.setLong(idx++, cond.getStudentId());
			}
			
			// Paging values come after all condition values because the LIMIT clause ends the SQL.
			// This expects pageIdx of at least 1; for example pageIdx 0 with pageSize 20 would
			// bind an offset of -20.
			if (pageSize > 0) {
				if (pageIdx == 1)
					pstmt.setInt(idx++, pageSize);
				else {
					// Later pages bind offset then count. For example pageIdx 3 with pageSize 20
					// binds 40 and 20, which skips 40 rows and returns rows 41 to 60.
					pstmt.setInt(idx++, (pageIdx - 1) * pageSize);
					pstmt.setInt(idx++, pageSize);
				}
			}
		}
		
		/**
		 * Returns an empty builder when there is no condition and no paging. Otherwise the suffix
		 * starts with " where" if any condition is present.
		 */
		public StringBuilder getCondSql() {
			StringBuilder condSql = new StringBuilder();
			
			if (cond != null) {
				// The first condition appended gets no " and" prefix. Each later block checks
				// whether condSql already holds text before adding the joiner.
				if (cond.getCreatorName() != null && cond.getCreatorName().length() > 0)
					condSql.append(" (t1.creatorName=?)");
				
				if (cond.getFromBeginDate() != null) {
					if (condSql.length() > 0)
						condSql.append(" and");
					condSql.append(" (t1.beginDate>=?)");
				}
				if (cond.getToBeginDate() != null) {
					if (condSql.length() > 0)
						condSql.append(" and");
					condSql.append(" (t1.beginDate<=?)");
				}
				if (cond.getFromEndDate() != null) {
					if (condSql.length() > 0)
						condSql.append(" and");
					condSql.append(" (t1.endDate>=?)");
				}
				if (cond.getToEndDate() != null) {
					if (condSql.length() > 0)
						condSql.append(" and");
					condSql.append(" (t1.endDate<=?)");
				}
				if (cond.getName() != null && cond.getName().length() > 0) {
					if (condSql.length() > 0)
						condSql.append(" and");
					condSql.append(" (t1.name like ?)");
				}
				if (cond.getStudentId() > 0l) {
					if (condSql.length() > 0)
						condSql.append(" and");
					// Keeps only settings where the student has an enrollment row with attempts
					// left. An examSize of 0 means no limit; otherwise examCount must be below
					// examSize, so with examSize 3 a count of 2 passes and a count of 3 is
					// excluded.
					condSql.append("(EXISTS (SELECT 1 FROM t2_studentSetting t2 WHERE t2.studentId=? AND (t2.ID=t1.ID) AND ((t1.examSize=0) OR (t1.examSize>t2.examCount))))");
				}
			}
			
			StringBuilder slqWithCond = new StringBuilder();
			if (condSql.length() > 0) {
				slqWithCond.append(" where").append(condSql);
			}
			// Sorting by descending ID gives a stable page order, newest IDs first. The two LIMIT
			// forms must match the one or two values bound in setValues.
			if (pageSize > 0) {
				slqWithCond.append(" order by t1.ID DESC");
				if (pageIdx == 1)
					slqWithCond.append(" limit ?");
				else
					slqWithCond.append(" limit ?,?");
			}
			return slqWithCond;
		}
	}
	
	@Override
	public PagingDataContainer findSettingPage(int pageIdx, int pageSize, ExamSettingCond cond) {
		// The count handle gets page 0 and size 0, so its SQL has no ORDER BY or LIMIT and it
		// binds only the condition values. The WHERE clause is still the same one the page query
		// uses.
		ExamSettingCondHandle t = new ExamSettingCondHandle(0, 0, cond);
		
		StringBuilder sql = new StringBuilder(64);
		sql.append("select count(*) from t2_examSetting t1");
		StringBuilder sqlCond = t.getCondSql();
		if (sqlCond != null)
			sql.append(sqlCond);
		
		JdbcTemplate template = this.getJdbcTemplate();
		// The same handle object supplies both the SQL suffix and the bound values, which keeps
		// placeholders and parameters aligned.
		int dataCount = template.query(sql.toString(), t, OneIntegerExtractor.get());
		// With no matching rows, this returns an empty container and skips the page query.
		if (dataCount == 0) {
			return new PagingDataContainer(1, 0, pageSize, Collections.<ExamSettingVO>emptyList());
		}
		
		PagingDataContainer pdc = new PagingDataContainer(pageIdx, pageSize, dataCount);

		// A second handle carries the real page position, so its suffix gains ORDER BY and LIMIT
		// and its setter binds the extra paging values.
		ExamSettingCondHandle t2 = new ExamSettingCondHandle(pageIdx, pageSize, cond);
		sqlCond = t2.getCondSql();
		StringBuilder slqWithCond = new StringBuilder(128);
		slqWithCond.append("select t1.ID,t1.name,t1.beginDate,t1.endDate,t1.examSize,t1.creatorId,t1.creatorName")
			.append(",t1.createDate,t1.subjectIds,t1.ipLock,t1.checkLimit,t1.timeMode from t2_examSetting t1");
		if (sqlCond != null)
			slqWithCond.append(sqlCond);
		pdc.setPageData(template.query(slqWithCond.toString(), t2, new ExamSettingVOList()));
				
		return pdc;
	}

	/**
	 * Maps only the first row to an ExamSettingVO and ignores any further rows. It returns null
	 * when there are no rows. The column positions serve both select and findBySettingName.
	 */
	private class BeanExtractor implements ResultSetExtractor<ExamSettingVO> {
		@Override
		public ExamSettingVO extractData(ResultSet rs) throws SQLException, DataAccessException {
			ExamSettingVO setting = null;
			if (rs.next()) {
				setting = new ExamSettingVO();
				
				setting.setId(rs.getInt(1));
				setting.setName(rs.getString(2));
				setting.setBeginDate(rs.getTimestamp(3));
				setting.setEndDate(rs.getTimestamp(4));
				setting.setExamSize(rs.getInt(5));
				setting.setCreatorId(rs.getLong(6));
				setting.setCreatorName(rs.getString(7));
				setting.setCreateDate(rs.getTimestamp(8));
				setting.setSubjectIds(rs.getString(9));
				setting.setIpLock(rs.getInt(10));
				setting.setCheckLimit(rs.getTimestamp(11));
				setting.setTimeMode(rs.getString(12));
			}
			return setting;
		}
	}
	
	@Override
	public StudentCondVO getStudentCondVO(final int examSettingId) {
		JdbcTemplate template = this.getJdbcTemplate();
		// "limit 1" together with the first-row extractor yields at most one condition. The
		// setting ID is not selected, so it is copied from the argument afterwards.
		StudentCondVO vo = template.query("select condText from t2_studentCond where id=? limit 1"
				, OneIntSetter.get(examSettingId), new StudentCondExtractor());
		if (vo == null)
			return null;
		vo.setExamSettingId(examSettingId);
		return vo;
	}
	
	/**
	 * Turns every row into a Student using four columns in the order findSettingStudents selects
	 * them. The list is empty when no row matches.
	 */
	private class StudentExtractor implements ResultSetExtractor<List<Student>> {
		@Override
		public List<Student> extractData(ResultSet rs) throws SQLException, DataAccessException {
			Student stu;
			ArrayList<Student> lst = new ArrayList<Student>();
			while (rs.next()) {
				stu = new Student();
				stu.setStudentId(rs.getLong(1));
				stu.setExamCertId(rs.getString(2));
				stu.setStudentName(rs.getString(3));
				stu.setRoomNo(rs.getString(4));
				lst.add(stu);
			}
			return lst;
		}
	}

	@Override
	public List<Student> findSettingStudents(final int examSettingId) {
		JdbcTemplate template = this.getJdbcTemplate();
		// The EXISTS filter returns each exam student at most once, even if several enrollment
		// rows for this setting name the same student.
		String sql = "SELECT s.studentId,s.examCertId,s.studentName,s.roomNo FROM tbl_examstudent s "
			+ "WHERE EXISTS (SELECT 1 FROM t2_studentSetting a WHERE a.ID=? AND a.studentId=s.studentId)";
		return template.query(sql, OneIntSetter.get(examSettingId), new StudentExtractor());
	}
	
	private class StudentCondExtractor implements ResultSetExtractor<StudentCondVO> {
		@Override
		public StudentCondVO extractData(ResultSet rs) throws SQLException, DataAccessException {
			StudentCondVO vo = null;
			if (rs.next()) {
				vo = new StudentCondVO();
				vo.setCondText(rs.getString(1));
			}
			return vo;
		}
	}
	
	@Override
	public PaperSettingVO findSettingPapers(final int settingId, final int subjectId) {
		JdbcTemplate template = this.getJdbcTemplate();
		
		PreparedStatementSetter setter = new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement pstmt) throws SQLException {
				pstmt.setInt(1, settingId);
				// Values are bound in placeholder order, the setting ID first and then the subject
				// ID.
				pstmt.setLong(2, subjectId);
			}
		};
		
		// The result is null when this setting has no paper rule for the subject.
		String sql = "SELECT id,subjectId,MODE,condText FROM t2_papersetting WHERE id=? and subjectId=? limit 1";
		return template.query(sql,setter,new PaperSettingVoExtractor());
	}
	
	@Override
	public List<PaperSettingVO> findSettingPapers(final int examSettingId) {
		JdbcTemplate template = this.getJdbcTemplate();
		String sql = "SELECT id,subjectId,MODE,condText FROM t2_papersetting WHERE id=?";
		return template.query(sql,OneIntSetter.get(examSettingId),new PaperSettingListExtractor());
	}
	
	/**
	 * Maps the first row of the four-column paper query and returns null when there is none.
	 * PaperSettingListExtractor maps the same columns for every row.
	 */
	private class PaperSettingVoExtractor implements ResultSetExtractor<PaperSettingVO> {
		@Override
		public PaperSettingVO extractData(ResultSet rs) throws SQLException, DataAccessException {
			PaperSettingVO vo = null;
			if (rs.next()) {
				vo = new PaperSettingVO();
				vo.setExamSettingId(rs.getInt(1));
				vo.setSubjectId(rs.getLong(2));
				vo.setMode(rs.getInt(3));
				vo.setCondText(rs.getString(4));
			}
			return vo;
		}
	}

	/**
	 * Collects every paper rule of one setting. The list is empty when the setting has none.
	 */
	private class PaperSettingListExtractor implements ResultSetExtractor<List<PaperSettingVO>> {

		@Override
		public List<PaperSettingVO> extractData(ResultSet rs)
				throws SQLException, DataAccessException {

			final List<PaperSettingVO> lst = new ArrayList<PaperSettingVO>(3);
			PaperSettingVO vo;
			while (rs.next()) {
				vo = new PaperSettingVO();
				vo.setExamSettingId(rs.getInt(1));
				vo.setSubjectId(rs.getLong(2));
				vo.setMode(rs.getInt(3));
				vo.setCondText(rs.getString(4));
				lst.add(vo);
			}
			return lst;
		}
	}
	
	@Override
	public ExamSettingVO findBySettingName(String name) {
		JdbcTemplate template = this.getJdbcTemplate();
		String sql = "select ID,name,beginDate,endDate,examSize,creatorId,creatorName,createDate,subjectIds"
				+ ",ipLock,checkLimit,timeMode from t2_examSetting where name=? limit 1";
		// The name must match exactly. Only the first matching setting is returned, and the result
		// is null when none matches.
		return template.query(sql, OneStringSetter.get(name), new BeanExtractor());
	}
	
	@Override
	public ExamSettingVO insert(final ExamSettingVO anExamSettingVO) {
		JdbcTemplate template = this.getJdbcTemplate();
		
		String sql = "insert into t2_examSetting (name,beginDate,endDate,examSize,creatorId,creatorName,createDate,"
				+ "subjectIds,ipLock,checkLimit,timeMode) values (?,?,?,?,?,?,?,?,?,?,?)";
		
		CreatorExtractor t = new CreatorExtractor(anExamSettingVO);
		// The callback binds the values, executes the insert, reads back the generated key and
		// returns the same object with its ID filled in.
		return template.execute(GenKeyPreparedStatementCreator.get(sql), t);
	}
	
	private class CreatorExtractor implements PreparedStatementCallback<ExamSettingVO> {

		private ExamSettingVO anExamSettingVO = null;
		
		CreatorExtractor(ExamSettingVO vo) {
			this.anExamSettingVO = vo;
		}
		
		@Override
		public ExamSettingVO doInPreparedStatement(PreparedStatement pstmt) throws SQLException, DataAccessException {
			pstmt.setString(1, anExamSettingVO.getName());
			// Begin and end dates must be non-null, because getTime is called on them directly.
			pstmt.setTimestamp(2, new Timestamp(anExamSettingVO.getBeginDate().getTime()));
			pstmt.setTimestamp(3, new Timestamp(anExamSettingVO.getEndDate().getTime()));
			pstmt.setInt(4, anExamSettingVO.getExamSize());
			pstmt.setLong(5, anExamSettingVO.getCreatorId());
			pstmt.setString(6, anExamSettingVO.getCreatorName());
			// The creation time is always the current clock. Any createDate already on the value
			// object is neither stored nor changed.
			pstmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
			pstmt.setString(8, anExamSettingVO.getSubjectIds());
			pstmt.setInt(9, anExamSettingVO.getIpLock());
			// A missing check limit is stored as SQL NULL rather than failing on getTime.
			if (anExamSettingVO.getCheckLimit() == null)
				pstmt.setNull(10, Types.TIMESTAMP);
			else
				pstmt.setTimestamp(10, new Timestamp(anExamSettingVO.getCheckLimit().getTime()));
			pstmt.setString(11, anExamSettingVO.getTimeMode());
			
			pstmt.executeUpdate();
			
			ResultSet rs = pstmt.getGeneratedKeys();
			// The ID is changed only when the driver returns a generated-key row.
			if (rs.next())
				anExamSettingVO.setId(rs.getInt(1));
			rs.close();
			return anExamSettingVO;
		}
		
	}
	
	@Override
	public ExamSettingVO update(final ExamSettingVO anExamSettingVO) {
		JdbcTemplate template = this.getJdbcTemplate();
		
		// createDate is not in the SET list, so an update keeps the original creation time. Begin
		// and end dates must be non-null here as in insert.
		String sql = "update t2_examSetting set name=?,beginDate=?,endDate=?,examSize=?,creatorId=?,creatorName=?"
				+ ",subjectIds=?,ipLock=?,checkLimit=?,timeMode=? where id=?";
		
		PreparedStatementSetter setter = new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement pstmt) throws SQLException {
				pstmt.setString(1, anExamSettingVO.getName());
				pstmt.setTimestamp(2, new Timestamp(anExamSettingVO.getBeginDate().getTime()));
				pstmt.setTimestamp(3, new Timestamp(anExamSettingVO.getEndDate().getTime()));
				pstmt.setInt(4, anExamSettingVO.getExamSize());
				pstmt.setLong(5, anExamSettingVO.getCreatorId());
				pstmt.setString(6, anExamSettingVO.getCreatorName());
				pstmt.setString(7, anExamSettingVO.getSubjectIds());
				pstmt.setInt(8, anExamSettingVO.getIpLock());
				if (anExamSettingVO.getCheckLimit() == null)
					pstmt.setNull(9, Types.TIMESTAMP);
				else
					pstmt.setTimestamp(9, new Timestamp(anExamSettingVO.getCheckLimit().getTime()));
				pstmt.setString(10, anExamSettingVO.getTimeMode());
				pstmt.setInt(11, anExamSettingVO.getId());
			}
		};
		
		template.update(sql, setter);
		return anExamSettingVO;
	}
	
	@Override
	public boolean exist(PaperSettingVO vo) {
		JdbcTemplate template = this.getJdbcTemplate();
		String sql = "select 1 from t2_paperSetting where ID=? and subjectId=?";
		// The query returns a row when a rule exists for this setting and subject pair, and
		// HasResultExtractor's answer is returned unchanged.
		return template.query(sql, IntLongSetter.get(vo.getExamSettingId(), vo.getSubjectId())
				, HasResultExtractor.get());
	}
	@Override
	public void insert(final PaperSettingVO paperSetting) {
		JdbcTemplate template = this.getJdbcTemplate();
		String sql = "insert into t2_paperSetting (ID,subjectId,mode,condText) values (?,?,?,?)";
		PreparedStatementSetter setter = new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement pstmt) throws SQLException {
				pstmt.setInt(1, paperSetting.getExamSettingId());
				pstmt.setLong(2,  paperSetting.getSubjectId());
				pstmt.setInt(3, paperSetting.getMode());
				pstmt.setString(4, paperSetting.getCondText());
			}
		};
		template.update(sql, setter);
	}
	
	@Override
	public void update(final PaperSettingVO paperSetting) {
		JdbcTemplate template = this.getJdbcTemplate();
		final String contText = paperSetting.getCondText();
		// A null or empty condition text removes the subject's paper rule instead of storing a
		// blank one. Otherwise mode and text are updated. If no row exists yet, that update
		// changes nothing, and a new rule needs insert.
		if (contText == null || contText.length() == 0) {
			String sql = "delete from t2_paperSetting where subjectId=? and ID=?";
			PreparedStatementSetter setter = new PreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement pstmt) throws SQLException {
					pstmt.setLong(1, paperSetting.getSubjectId());
					pstmt.setInt(2, paperSetting.getExamSettingId());
				}
			};
			template.update(sql, setter);
		}
		else {
			String sql = "update t2_paperSetting set mode=?,condText=? where subjectId=? and ID=?";
			PreparedStatementSetter setter = new PreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement pstmt) throws SQLException {
					pstmt.setInt(1, paperSetting.getMode());
					pstmt.setString(2, contText);
					pstmt.setLong(3, paperSetting.getSubjectId());
					pstmt.setInt(4, paperSetting.getExamSettingId());
				}
			};
			template.update(sql, setter);
		}
	}
	
	@Override
	public boolean exist(final StudentCondVO vo) {
		JdbcTemplate template = this.getJdbcTemplate();
		String sql = "select 1 from t2_studentCond where ID=?";
		return template.query(sql, OneIntSetter.get(vo.getExamSettingId())
				, HasResultExtractor.get());
	}
	
	@Override
	public void insert(final StudentCondVO condVo) {
		JdbcTemplate template = this.getJdbcTemplate();
		String sql = "insert into t2_studentCond (ID,condText) values (?,?)";
		PreparedStatementSetter setter = new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement pstmt) throws SQLException {
				pstmt.setInt(1, condVo.getExamSettingId());
				pstmt.setString(2, condVo.getCondText());
			}
		};
		template.update(sql, setter);
	}
	
	@Override
	public void update(final StudentCondVO condVo) {
		JdbcTemplate template = this.getJdbcTemplate();
		String sql = "update t2_studentCond set condText=? where ID=?";
		PreparedStatementSetter setter = new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement pstmt) throws SQLException {
				pstmt.setString(1, condVo.getCondText());
				pstmt.setInt(2, condVo.getExamSettingId());
			}
		};
		template.update(sql, setter);
	}
	
	// Removes the setting's student rows not stamped with the given mills value
	@Override
	public void deleteStudentSetting(int examSettingId, long mills) {
		JdbcTemplate template = this.getJdbcTemplate();
		// SQL never treats a NULL as unequal, so rows whose mills column is NULL are never removed
		// by this statement.
		String sql = "delete from t2_studentSetting where ID=? and mills!=?";
		template.update(sql, IntLongSetter.get(examSettingId, mills));
	}
	
	@Override
	public int updateMills(final StudentSettingVO studentSettingVo) {
		JdbcTemplate template = this.getJdbcTemplate();
		String sql = "update t2_studentSetting set mills=?,state=? where studentId=? and ID=?";
		PreparedStatementSetter setter = new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement pstmt) throws SQLException {
				pstmt.setLong(1, studentSettingVo.getMills());
				pstmt.setInt(2, studentSettingVo.getState());
				pstmt.setLong(3, studentSettingVo.getStudentId());
				pstmt.setInt(4, studentSettingVo.getExamSettingId());
			}
		};
		return template.update(sql, setter);
	}
	
	@Override
	public void insert(final StudentSettingVO studentSettingVo) {
		JdbcTemplate template = this.getJdbcTemplate();
		String sql = "insert into t2_studentSetting (ID,studentId,state,examCount,mills) values (?,?,?,?,?)";
		PreparedStatementSetter setter = new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement pstmt) throws SQLException {
				pstmt.setInt(1, studentSettingVo.getExamSettingId());
				pstmt.setLong(2, studentSettingVo.getStudentId());
				pstmt.setInt(3, studentSettingVo.getState());
				pstmt.setInt(4, studentSettingVo.getExamCount());
				// The starting examCount written here is what increaseExamCount adds to and what
				// the student filter in the paged search compares with examSize.
				pstmt.setLong(5, studentSettingVo.getMills());
			}
		};
		template.update(sql, setter);
	}
	
	@Override
	public void update(final StudentSettingVO studentSettingVo) {
		JdbcTemplate template = this.getJdbcTemplate();
		String sql = "update t2_studentSetting set state=?,firstExamDate=?,lastExamDate=? where ID=? and studentId=?";
		PreparedStatementSetter setter = new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement pstmt) throws SQLException {
				pstmt.setInt(1, studentSettingVo.getState());
				// Both exam dates must be non-null, because their getTime values are bound without
				// a null check.
				pstmt.setTimestamp(2, new Timestamp(studentSettingVo.getFirstExamDate().getTime()));
				pstmt.setTimestamp(3, new Timestamp(studentSettingVo.getLastExamDate().getTime()));
				pstmt.setInt(4, studentSettingVo.getExamSettingId());
				pstmt.setLong(5, studentSettingVo.getStudentId());
			}
		};
		template.update(sql, setter);
	}
	
	@Override
	public void increaseExamCount(final int examSettingId, final long studentId) {
		JdbcTemplate template = this.getJdbcTemplate();
		// The increment happens inside the database, so concurrent calls each add one instead of
		// overwriting each other's read value.
		String sql = "update t2_studentSetting set examCount=examCount+1 where ID=? and studentId=?";
		PreparedStatementSetter setter = new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement pstmt) throws SQLException {
				pstmt.setInt(1, examSettingId);
				pstmt.setLong(2, studentId);
			}
		};
		template.update(sql, setter);
	}
	
	@Override
	public void deleteStudentCond(int examSettingId) {
		JdbcTemplate template = this.getJdbcTemplate();
		template.update("delete from t2_studentCond where ID=?", OneIntSetter.get(examSettingId));
	}
	
	@Override
	public List<StudentCondVO> findEnableStudentConds(final List<Integer> excludeIds) {
		JdbcTemplate template = this.getJdbcTemplate();
		StringBuilder sql = new StringBuilder();
		// The inner join keeps only conditions whose setting row still exists. The endDate test
		// limits the result to settings ending after the bound time.
		sql.append("SELECT t.id,t.condText FROM t2_studentcond t INNER JOIN t2_examsetting t2");
		sql.append(" ON t.ID=t2.ID");
		sql.append(" WHERE t2.endDate>?");
		// Each excluded ID adds one "t.id!=?" joined by "and", so a row is dropped if it equals
		// any of them. For example [4, 7] appends " and ( t.id!=? and t.id!=?)". A null or empty
		// list adds nothing.
		if (excludeIds != null && excludeIds.size() > 0) {
			sql.append(" and (");
			for (int i=0; i<excludeIds.size(); i++) {
				if (i > 0)
					sql.append(" and");
				sql.append(" t.id!=?");
			}
			sql.append(")");
		}
		
		PreparedStatementSetter setter = new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement pstmt) throws SQLException {
				int idx = 1;
				// only settings ending more than one hour from now
				pstmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis() + 3600 * 1000l));
				if (excludeIds != null && excludeIds.size() > 0) {
					for (int i = 0; i < excludeIds.size(); i++) {
						// IDs are bound in list order after the time value, matching the
						// placeholders built above. A null element would fail when unboxed to int.
						pstmt.setInt(idx++, excludeIds.get(i));
					}
				}
			}
		};
		
		ResultSetExtractor<List<StudentCondVO>> extractor = new ResultSetExtractor<List<StudentCondVO>>() {

			@Override
			public List<StudentCondVO> extractData(ResultSet rs) throws SQLException, DataAccessException {
				StudentCondVO vo;
				ArrayList<StudentCondVO> lst = new ArrayList<StudentCondVO>();
				while (rs.next()) {
					vo = new StudentCondVO();
					// Columns are read by position: 1 is the setting ID and 2 is the condition
					// text.
					vo.setCondText(rs.getString(2));
					vo.setExamSettingId(rs.getInt(1));
					lst.add(vo);
				}
				return lst;
			}
			
		};
		return template.query(sql.toString(), setter, extractor);
	}
	
	@Override
	public List<StudentSettingVO> findStudentSetting(final long studentId, final int state) {
		JdbcTemplate template = this.getJdbcTemplate();
		// Only ID and studentId are selected, so the other fields of each returned
		// StudentSettingVO keep their defaults. The setter's arguments follow the placeholder
		// order, state first and then studentId.
		return template.query("select ID,studentId from t2_studentSetting where"
			+ " state=? and studentId=?", IntLongSetter.get(state, studentId)
			, new ResultSetExtractor<List<StudentSettingVO>>() {
		
			@Override
			public List<StudentSettingVO> extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				StudentSettingVO vo;
				ArrayList<StudentSettingVO> lst = new ArrayList<StudentSettingVO>();
				while (rs.next()) {
					vo = new StudentSettingVO();
					vo.setExamSettingId(rs.getInt(1));
					vo.setStudentId(rs.getLong(2));
					lst.add(vo);
				}
				return lst;
			}
		});
	}
	
	@Override
	public StudentSettingVO getStudentSettingVO(final long studentId, final int examSettingId) {
		JdbcTemplate template = this.getJdbcTemplate();
		// "limit 1" returns at most one enrollment row for this student and setting.
		return template.query("select ID,studentId,state,examCount,firstExamDate,lastExamDate"
			+ " from t2_studentSetting where ID=? and studentId=? limit 1", IntLongSetter.get(examSettingId, studentId)
			, new StudentSettingVOExtractor());
	}
	
	@Override
	public void delete(StudentSettingVO vo) {
		JdbcTemplate template = this.getJdbcTemplate();
		// Removes exactly one student's enrollment for one setting. The setting's other students
		// and its condition rows stay.
		template.update("delete from t2_studentSetting where ID=? and studentId=?"
				, IntLongSetter.get(vo.getExamSettingId(), vo.getStudentId()));
	}
}
