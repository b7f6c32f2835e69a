/*
 * Reads and writes a student's exam records with Spring's JdbcTemplate, which each method takes
 * from JdbcDaoSupport, so the class holds no state of its own. Deletion runs child tables first,
 * because each step finds the next rows' keys from a table not yet cleared. Reads turn flat result
 * sets into VOs: the question and answer-card trees are built from join rows inside a
 * ResultSetExtractor, and some reads issue one follow-up query per parent row. Writes set marks,
 * per-question and paper grades, answer values and an optionally guarded status change.
 */
package com.taldalor.exam.dao.impl;

import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.exam.dao.StudentExamDao;
import com.taldalor.exam.vo.AnswerCardNodeVO;
import com.taldalor.exam.vo.ExamPaperSummaryVO;
import com.taldalor.exam.vo.ExamQuestionSummaryVO;
import com.taldalor.exam.vo.PaperQuestAnswerOptionVO;
import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.PaperQuestDescVO;
import com.taldalor.exam.vo.PaperQuestOptionVO;
import com.taldalor.exam.vo.PaperQuestionVO;
import com.taldalor.exam.vo.StudentAnswerQuestVO;
import com.taldalor.exam.vo.StudentAnswerVO;
import com.taldalor.spring.jdbc.OneLongSetter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class JdbcStudentExamDao extends JdbcDaoSupport implements StudentExamDao {
	
	@Override
	public void dltExamRef(final Student student) {
		// The order matters: dltExamAnswer finds answer papers through tbl_exampaperanswer, so
		// that table must still hold the student's rows when it runs and is cleared only
		// afterwards.
		JdbcTemplate jdbcTemplate=this.getJdbcTemplate();
		
		//删除抽卷答题和删除分数等级的存文件路径的记录
		jdbcTemplate.update("delete from tbl_studentexam_history where studentId=?", OneLongSetter.get(student.getStudentId()));
		
		//删除答题详情
		dltExamAnswer(student.getStudentId());
		
		//删除分数
		jdbcTemplate.update("delete from tbl_exampaperanswer where studentId=?", OneLongSetter.get(student.getStudentId()));
		
		//删除设置信息
		jdbcTemplate.update("delete from t2_studentSetting where studentId=?", OneLongSetter.get(student.getStudentId()));
		
	}
	
	/**
	 * Each id read here is an examineeId, one per answer paper of the student. For each one it
	 * removes the answer rows, then the per-question rows, then the analysis rows. No answer
	 * papers means nothing is deleted.
	 */
	private void dltExamAnswer(final long studentId){
		JdbcTemplate jdbcTemplate=this.getJdbcTemplate();
		//根据学生id获取答题卡信息list<下取id>
		List<Long> paperIds=jdbcTemplate.query(
				"select examineeId from tbl_exampaperanswer where studentId=?", 
				OneLongSetter.get(studentId), new LongIdResultSetExtractor());
		
		if(paperIds==null || paperIds.isEmpty()){
			return;
		}
		
		int ii=paperIds.size();
		long paperId=0;
		
		jdbcTemplate=this.getJdbcTemplate();
		
		for(int i=0;i<ii;i++){
			paperId=paperIds.get(i);
			
			// This must run before tbl_examanswer is cleared, because dltAnswer looks up the
			// examAnswerId keys in that table.
			dltAnswer(paperId);
			
			jdbcTemplate.update("delete from tbl_examanswer where examineeId=?", OneLongSetter.get(paperId));
			// 删除 学生答題分析附帶資料
			jdbcTemplate.update("delete from tbl_studentexaminfo where examineeId=?", OneLongSetter.get(paperId));
		}
	}
	
	/**
	 * Removes the tbl_answer rows of every per-question answer on one answer paper, one DELETE per
	 * examAnswerId.
	 */
	private void dltAnswer(final long paperId){
		List<Long> examAnswerIds=this.getJdbcTemplate().query(
				"SELECT examAnswerId FROM tbl_examanswer WHERE examineeId=?",
				OneLongSetter.get(paperId), new LongIdResultSetExtractor());
		if(examAnswerIds==null || examAnswerIds.isEmpty()){
			return;
		}
		
		int ii=examAnswerIds.size();
		JdbcTemplate jdbcTemplate=this.getJdbcTemplate();
		
		for(int i=0;i<ii;i++){
			Long examAnswerId=examAnswerIds.get(i);
			
			jdbcTemplate.update("DELETE FROM tbl_answer WHERE examAnswerId=?",
				OneLongSetter.get(examAnswerId));
		}
	}
	

	@Override
	public Map<Long, PaperQuestAnswerVO> findPaperQuestionAnswers(long paperId) {
		// Builds one VO per question of the paper, keyed by examQuestId. Each VO is then given
		// only its options flagged isAnswer=1, through one query per question. A paper with no
		// questions yields an empty map, not null.
		String SQL = "SELECT q.examQuestId,q.questionType,q.questionPoint " +
				"FROM tbl_examquestion q where q.paperId=?";
		JdbcTemplate jdbcTemplate = this.getJdbcTemplate();
		List<PaperQuestAnswerVO> list = jdbcTemplate.query(SQL, OneLongSetter.get(paperId),
				new ResultSetExtractor<List<PaperQuestAnswerVO>>(){
					@Override
					public List<PaperQuestAnswerVO> extractData(ResultSet rs)
							throws SQLException, DataAccessException {
						List<PaperQuestAnswerVO> list = new ArrayList<PaperQuestAnswerVO>(72);
						while(rs.next()){
							PaperQuestAnswerVO vo = new PaperQuestAnswerVO();
							vo.setQuestId(rs.getLong(1));
							vo.setQuestionType(rs.getString(2));
							vo.setScore(rs.getDouble(3));
							list.add(vo);
						}
						return list ;
					}
			
		});
		if(list==null || list.isEmpty()){
			return new HashMap<Long, PaperQuestAnswerVO>(1);
		}
		int size = list.size();
		Map<Long, PaperQuestAnswerVO> result = new HashMap<Long, PaperQuestAnswerVO>(size);
		final String optionSql="SELECT o.optionId,o.optionContent,o.examOptionOrder,o.optionLetter " +
				"from tbl_examselectoption o where examQuestId=? " +
				"AND o.isAnswer=1";
		PaperQuestAnswerVO vo;
		List<PaperQuestAnswerOptionVO> answers;
		for(int i=0;i<size;i++){
			vo = list.get(i);
			result.put(vo.getQuestId(), vo);
			answers = jdbcTemplate.query(optionSql,OneLongSetter.get(vo.getQuestId()), 
					new ResultSetExtractor<List<PaperQuestAnswerOptionVO>>(){
						@Override
						public List<PaperQuestAnswerOptionVO> extractData(ResultSet rs)
								throws SQLException, DataAccessException {
							List<PaperQuestAnswerOptionVO> list = new ArrayList<PaperQuestAnswerOptionVO>(1);
							PaperQuestAnswerOptionVO op;
							while(rs.next()){
								op = new PaperQuestAnswerOptionVO();
								op.setOptionId(rs.getLong(1));
								op.setOptionContent(rs.getString(2));
								op.setOptionOrder(rs.getLong(3));
								op.setLetter(rs.getString(4));
								list.add(op);
							}
							return list;
						}
			});
			// A question with no flagged option keeps whatever its options list already held.
			if(answers.size()>0){
				vo.getOptions().addAll(answers);
			}
		}
		return result ;
	}
	@Override
	public List<PaperQuestDescVO> findPaperDesc(long paperId) {
		// Null descriptions are filtered in SQL and empty strings in the extractor, so only
		// questions with real text are returned.
		String SQL="SELECT examQuestId,questionDesc FROM tbl_examquestion WHERE paperId=? and questionDesc is not null";
		return this.getJdbcTemplate().query(SQL, OneLongSetter.get(paperId), 
				new ResultSetExtractor<List<PaperQuestDescVO>>(){
					@Override
					public List<PaperQuestDescVO> extractData(ResultSet rs)
							throws SQLException, DataAccessException {
						List<PaperQuestDescVO> list = new ArrayList<PaperQuestDescVO>(72);
						String desc;
						while(rs.next()){
							desc=rs.getString(2);
							if(desc==null || desc.length()==0){
								continue;
							}
							PaperQuestDescVO vo = new PaperQuestDescVO(rs.getLong(1));
							vo.setDesc(desc);
							list.add(vo);
						}
						return list ;
					}
			
		});
	}
	@Override
	public Collection<PaperQuestionVO> findPaperQuestions(final long paperId) {
		// The LEFT OUTER JOIN returns one row per option and one row with null option columns for
		// a question without options. Each question can therefore appear on several rows, and the
		// extractor merges them by id.
		StringBuilder sb = new StringBuilder(281) ;
		sb.append("SELECT q.examQuestId,q.questionId,q.examQuestionPid,q.questionType,q.questionPoint,q.questionTitle,o.optionContent,o.optionLetter,o.optionId,q.refNo,q.questionPoint");
		sb.append(" FROM tbl_examquestion q ");
		sb.append(" LEFT OUTER JOIN");
		sb.append(" tbl_examselectoption o");
		sb.append(" ON q.examQuestId=o.examQuestId");
		sb.append(" WHERE q.paperId=?");
		JdbcTemplate jdbcTemplate = this.getJdbcTemplate();
		return jdbcTemplate.query(sb.toString(), new PreparedStatementSetter(){

			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				ps.setLong(1, paperId);
			}
			
		}, new ResultSetExtractor<Collection<PaperQuestionVO>>(){
			/**
			 * 创建最基本的试卷题目信息，不包括其试题选项，和其题目值
			 */
			private PaperQuestionVO buildPaperQuestionVO(ResultSet rs) throws SQLException{
				PaperQuestionVO vo = new PaperQuestionVO(rs.getLong(1));
				vo.setBizId(rs.getLong(2));
				vo.setQuestionType(rs.getString(4));
				vo.setScore(rs.getDouble(5));
				vo.setTitle(rs.getString(6));
				vo.setRefNo(rs.getString(10));
				vo.setGrade(rs.getDouble(11));
				return vo ;
			}

			@Override
			public Collection<PaperQuestionVO> extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				// Holds top-level questions keyed by examQuestId. Sub-questions live only inside
				// their parent's child list, so the returned values are the roots only.
				Map<Long, PaperQuestionVO> list = new HashMap<Long,PaperQuestionVO>(62) ;
				long examQuestId ;
				PaperQuestionVO vo =null;
				String pexamQuestId;
				PaperQuestionVO parent;
				String optionContent;
				PaperQuestOptionVO option;
				while(rs.next()){
					examQuestId = rs.getLong(1) ;//试卷题目编号
					pexamQuestId=rs.getString(3);//父组合题试卷题目编号
					// examQuestionPid is read as text. Null or empty marks a top-level question,
					// and any other value must parse as a long for Long.valueOf.
					if(pexamQuestId==null || pexamQuestId.length()==0){
						vo = list.get(examQuestId) ;
						if(vo==null){
							vo = buildPaperQuestionVO(rs) ;
							list.put(vo.getId(), vo) ;
						}else if(vo.getTitle()==null){//加这一段的目的是因为子题有可能排在父题前面
							// The placeholder gets the same fields that buildPaperQuestionVO sets.
							vo.setBizId(rs.getLong(2));
							vo.setQuestionType(rs.getString(4));
							vo.setScore(rs.getDouble(5));
							vo.setTitle(rs.getString(6));
							vo.setRefNo(rs.getString(10));
							vo.setGrade(rs.getDouble(11));
						}
					}else{
						// If a sub-question arrives before its parent, the parent is stored as a
						// bare placeholder holding only its id. The branch at the title check
						// fills it once the parent's own row comes. For example, a child with pid
						// 7 seen first creates placeholder 7, and a later row for question 7 finds
						// a null title and sets its fields.
						parent = list.get(Long.valueOf(pexamQuestId));
						if(parent==null){
							parent = new PaperQuestionVO(Long.valueOf(pexamQuestId));
							list.put(parent.getId(), parent);
						}
						// The child is built only on its first row. Later rows for the same child
						// just add options to the VO already stored.
						vo=parent.getChildPaperQuestion(examQuestId);
						if(vo==null){
							vo = buildPaperQuestionVO(rs);
							vo.setParentQuestId(pexamQuestId);
							vo.setRefNo(rs.getString(10));
							parent.addChildPaperQuestion(vo);
						}
					}
					
					// A null optionContent comes from the outer join on a question without
					// options. Otherwise the option goes to vo, which is the question of this row,
					// whether top-level or child.
					optionContent = rs.getString(7) ;
					if(optionContent==null){
						continue;
					}
					option = new PaperQuestOptionVO(optionContent);
					option.setLetter(rs.getString(8));
					option.setId(rs.getLong(9));
					vo.addQuestOption(option);
				}
				return list.values() ;
			}
			
		}) ;
	}


	@Override
	public Collection<StudentAnswerQuestVO> findStudentAnswers(
			final long examineeId,final boolean skipEmpty) {
		// Loads every per-question answer row of one answer paper. It then runs one tbl_answer
		// query per row to attach the chosen values and letters.
		String SQL = "SELECT q.examAnswerId,q.marked,q.examQuestId,q.grade " +
				"FROM tbl_examanswer q WHERE q.examineeId=?" ;
		JdbcTemplate jdbcTemplate = this.getJdbcTemplate();
		List<StudentAnswerQuestVO> questAnswers= jdbcTemplate.query(SQL, OneLongSetter.get(examineeId),
				new ResultSetExtractor<List<StudentAnswerQuestVO>>(){
					@Override
					public List<StudentAnswerQuestVO> extractData(ResultSet rs)
							throws SQLException, DataAccessException {
						List<StudentAnswerQuestVO> list = new ArrayList<StudentAnswerQuestVO>(62);
						StudentAnswerQuestVO vo;
						while(rs.next()){
							vo = new StudentAnswerQuestVO(rs.getLong(1));
							list.add(vo);
							vo.setMarked(rs.getBoolean(2));
							vo.setQuestId(rs.getLong(3));
							vo.setGrade(rs.getDouble(4));
						}
						return list ;
					}
			
		});
		
		// Returns the extractor's list as it is, so the caller gets an empty list here and not a
		// new collection.
		if(questAnswers==null || questAnswers.isEmpty()){
			return questAnswers ;
		}
		int size = questAnswers.size();

		StudentAnswerQuestVO questAnswer ;
		String answerSql = "SELECT a.answerId,a.answerValue,a.optionLetter " +
				"from tbl_answer a where a.examAnswerId=?";
		List<StudentAnswerVO> answers;
		StudentAnswerQuestVO vo;
		List<StudentAnswerQuestVO> result = new ArrayList<StudentAnswerQuestVO>(size);
		for(int i=0;i<size;i++){
			questAnswer = questAnswers.get(i);
			
			answers = jdbcTemplate.query(answerSql, OneLongSetter.get(questAnswer.getAnswerQuestId()), 
					new ResultSetExtractor<List<StudentAnswerVO>>(){
						@Override
						public List<StudentAnswerVO> extractData(ResultSet rs)
								throws SQLException, DataAccessException {
							List<StudentAnswerVO> list = new ArrayList<StudentAnswerVO>(1);
							StudentAnswerVO vo;
							while(rs.next()){
								vo = new StudentAnswerVO();
								vo.setAnswerId(rs.getLong(1));
								vo.setValue(rs.getString(2));
								vo.setLetter(rs.getString(3));
								list.add(vo);
							}
							return list;
						}
			});
			// With skipEmpty, a question the student gave no answer rows for is left out. Without
			// it, the question is kept with its answers unset. For example, three questions of
			// which one is unanswered give two results when skipEmpty is true and three when it is
			// false.
			if(answers.isEmpty()){
				if(skipEmpty){
					continue;
				}
				vo=questAnswer;
			}else{
				vo=questAnswer;
				vo.setAnswers(answers);
			}
			result.add(vo);
		}
		return result ;
	}
	
	
	@Override
	public Collection<StudentAnswerQuestVO> findStudentBakAnswers(Long answerPaperId, final boolean innerJoin) {
		// Reads from the bak_ tables in a single join and merges the rows by examAnswerId. With
		// innerJoin, questions without any answer row are dropped by the database. With the outer
		// join they are kept with no answers.
		StringBuilder sb = new StringBuilder(190);
		
		sb.append("SELECT q.examAnswerId,q.marked,q.examQuestId,a.answerId,a.answerValue,a.optionLetter,q.grade");
		sb.append(" FROM bak_examanswer q ");
		if (innerJoin) {
			sb.append(" INNER JOIN bak_answer a");
		} else {
			sb.append(" LEFT OUTER JOIN bak_answer a");
		}
		sb.append(" ON q.examAnswerId=a.examAnswerId");
		sb.append(" WHERE q.examineeId=?");


		JdbcTemplate jdbcTemplate = this.getJdbcTemplate();
		return jdbcTemplate.query(sb.toString(), new PreparedStatementSetter(){

			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				// The Long parameter is unboxed here when the statement is set.
				ps.setLong(1, answerPaperId);
			}
			
		}, new ResultSetExtractor<Collection<StudentAnswerQuestVO>>(){

			@Override
			public Collection<StudentAnswerQuestVO> extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				
				Map<Long, StudentAnswerQuestVO> studentAnswerQuestVOs = new HashMap<Long, StudentAnswerQuestVO>(72) ;
				
				StudentAnswerQuestVO studentAnswerQuestVO = null;
				StudentAnswerVO studentAnswerVO =null;


				while(rs.next()){

					boolean marked = rs.getBoolean(2);
					long examAnswerId = rs.getLong(1);
					
					
					
					// Question fields are taken from the first row seen for each examAnswerId.
					// Later rows for the same id only add answers.
					studentAnswerQuestVO=studentAnswerQuestVOs.get(examAnswerId);
					if (studentAnswerQuestVO == null) {
						studentAnswerQuestVO = new StudentAnswerQuestVO(examAnswerId);
						studentAnswerQuestVO.setMarked(marked);
						
						studentAnswerQuestVO.setQuestId(rs.getLong(3));
						studentAnswerQuestVO.setGrade(rs.getDouble(7));
						studentAnswerQuestVOs.put(examAnswerId, studentAnswerQuestVO);
					}
					
					
					// getLong returns 0 for SQL NULL, so an outer-join row with no answer gives 0
					// and is skipped. For example, a question with two answers produces two rows
					// with answerId > 0 and ends up with two answers, while a question with none
					// produces one row with answerId 0 and ends up with none.
					long answerId = rs.getLong(4);
					
					if (answerId > 0) {
						studentAnswerVO = new StudentAnswerVO();
						studentAnswerVO.setAnswerId(answerId);
						studentAnswerVO.setValue(rs.getString(5));
						studentAnswerVO.setLetter(rs.getString(6));
						
						studentAnswerQuestVO.addAnswer(studentAnswerVO);
					} 
				}
				
				return studentAnswerQuestVOs.values() ;
			}
			
		});

	}

	@Override
	public int markAnswerQuest(final Long answerQuestId, final Boolean markValue) {
		// Returns the number of rows changed, which is 0 when no tbl_examanswer row has that id.
		return this.getJdbcTemplate().update("update tbl_examanswer set marked=? where examAnswerId=?", new PreparedStatementSetter(){

			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				ps.setBoolean(1, markValue);
				ps.setLong(2, answerQuestId);
			}
			
		});
	}
	@Override
	public int updateAnswers(final Collection<Answer> answers) {
		// Sends all updates as one JDBC batch on a single connection and returns the sum of the
		// per-statement counts that executeBatch reports. An answer row updates only when both
		// answerId and examAnswerId match.
		return this.getJdbcTemplate().execute(new ConnectionCallback<Integer>(){

			@Override
			public Integer doInConnection(Connection con)
					throws SQLException, DataAccessException {
				int count = 0;
				PreparedStatement ps = null ;
				try{
					ps = con.prepareStatement("update tbl_answer set answerValue=?,optionLetter=? where answerId=? and examAnswerId=?");
					for(Answer vo:answers){
						ps.setString(1, vo.getAnswerValue());
						ps.setString(2, vo.getOptionLetter());
						ps.setLong(3, vo.getAnswerId());
						ps.setLong(4, vo.getExamAnswerId());
						ps.addBatch() ;
					}
					int[] rt = ps.executeBatch() ;
					for(int i=0;i<rt.length;i++){
						count+=rt[i];
					}
				}finally{
					if(ps!=null){
						ps.close();
					}
				}
				return count ;
			}
			
		});
	}
	
	@Override
	public int changeExamInfoStatus(final long id, final String fromStatus,	final String toStatus) {
		// With fromStatus given, the update only applies if the row is still in that status, so
		// callers can check the returned count. 0 means the id is missing or the status had
		// already changed. The parameter order must follow the SQL: the new status first, the id
		// second, and the old status third only when that clause was appended.
		StringBuilder sb = new StringBuilder(94);
		sb.append("update tbl_studentexaminfo set examInfoStatus=? where studentExamInfoId=?");
		if(fromStatus!=null){
			sb.append(" and examInfoStatus=?");
		}
		return this.getJdbcTemplate().update(sb.toString(), new PreparedStatementSetter(){

			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				ps.setString(1, toStatus);
				ps.setLong(2, id);
				if(fromStatus!=null){
					ps.setString(3, fromStatus);
				}
			}
			
		});
	}
	
	@Override
	public void saveScore(final ExamAnswerPaper answerPaper) {
		// First writes each question's grade in one batch, skipped when the paper has no
		// ExamAnswer list. Then it writes the three paper-level grades keyed by examineeId, and
		// the paper-level update runs in either case.
		this.getJdbcTemplate().execute(new ConnectionCallback<Object>(){

			@Override
			public Object doInConnection(Connection con)
					throws SQLException, DataAccessException {
				PreparedStatement ps = null ;
				try{
					List<ExamAnswer> examAnswers =answerPaper.getExamAnswers();
					if(examAnswers!=null && !examAnswers.isEmpty()){
						ps = con.prepareStatement("update tbl_examanswer set grade=? where examAnswerId=?");
						int ii = examAnswers.size();
						ExamAnswer vo;
						for(int i=0;i<ii;i++){
							vo = examAnswers.get(i);
							ps.setDouble(1, vo.getGrade());
							ps.setLong(2, vo.getExamAnswerId());
							ps.addBatch();
						}
						ps.executeBatch();
						ps.close();
					}
					
					// ps is reassigned here, so the finally block closes this second statement.
					ps = con.prepareStatement("update tbl_exampaperanswer set examGrade=?,operateGrade=?,theoryGrade=? where examineeId=?");
					ps.setDouble(1, answerPaper.getExamGrade());
					ps.setDouble(2, answerPaper.getOperateGrade());
					ps.setDouble(3, answerPaper.getTheoryGrade());
					ps.setLong(4, answerPaper.getExamineeId());
					ps.executeUpdate();
				}finally{
					if(ps!=null){
						ps.close();
					}
				}
				return null;
			}
			
		});
	}
	
	@Override
	public List<AnswerCardNodeVO> findAnswerCardNode(final long paperId) {
		// Builds the answer-card tree. Rows with examQuestionPid 0 or NULL become roots, kept in
		// result-set order. Other rows are grouped by parent id and attached to their root after
		// all rows are read.
		StringBuilder sb = new StringBuilder(132) ;
		sb.append("SELECT q.examQuestId,q.questionType,q.questionId,q.examQuestionPid,q.refNo");
		sb.append(" FROM tbl_examquestion q");
		sb.append(" WHERE q.paperId=?");
		
		return this.getJdbcTemplate().query(sb.toString(), new PreparedStatementSetter(){

			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				ps.setLong(1, paperId);
			}
			
		}, new ResultSetExtractor<List<AnswerCardNodeVO>>(){
			// Lives on the extractor instance, which is created anew on each call, so the groups
			// are never shared between calls. It stays null when the paper has no sub-questions.
			private HashMap<Long, ArrayList<AnswerCardNodeVO>> map ;
			private ArrayList<AnswerCardNodeVO> getList(long id){
				if(map==null){
					map = new HashMap<Long, ArrayList<AnswerCardNodeVO>>(2) ;
				}
				ArrayList<AnswerCardNodeVO> value = map.get(id) ;
				if(value==null){
					value = new ArrayList<AnswerCardNodeVO>(5);
					map.put(id, value) ;
				}
				return value ;
			}
			@Override
			public List<AnswerCardNodeVO> extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				ArrayList<AnswerCardNodeVO> list = new ArrayList<AnswerCardNodeVO>(62);
				AnswerCardNodeVO node;
				String questionType;
				long pid ;
				while(rs.next()){
					questionType = rs.getString(2);
					node = new AnswerCardNodeVO(questionType);
					
					node.setExamQuestionId(rs.getLong(1));
					node.setRefNo(rs.getString(5));
					node.setRefQId(rs.getString(3));
					pid = rs.getLong(4);
					// getLong gives 0 for a NULL parent id, so top-level questions land here.
					if(pid==0){
						list.add(node);
						continue;
					}
					this.getList(pid).add(node) ;
				}
				if(this.map!=null){
					// Groups whose parent id matches no root are skipped, so their nodes are not
					// in the result. This happens, for example, when the parent is itself a
					// sub-question or belongs to another paper.
					for(Long pnodeId:this.map.keySet()){
						node = findParent(list,pnodeId);
						if(node==null){
							continue;
						}
						node.setChildAnswers(this.map.get(pnodeId));
					}
				}
				return list;
			}
			
			// A linear scan from the end of the root list. The first match by examQuestionId wins.
			private AnswerCardNodeVO findParent(ArrayList<AnswerCardNodeVO> list,long pid){
				AnswerCardNodeVO node ;
				for(int i=list.size()-1;i>=0;i--){
					node = list.get(i);
					if(node.getExamQuestionId()==pid){
						return node ;
					}
				}
				return null;
			}
			
		});
	}

	
	@Override
	public ExamPaperSummaryVO getExamPaperSummaryVO(final long paperId) {
		// Returns null when the paper has no row joined to a subject. Otherwise it adds, per
		// question type, the count and point total of the top-level questions only, ordered by
		// type code descending.
		StringBuilder sb = new StringBuilder(150);
		sb.append("SELECT p.paperMinute,s.subjectName,s.subjectId");
		sb.append(" FROM tbl_exampaper p INNER JOIN tbl_examsubject s");
		sb.append(" ON p.subjectId=s.subjectId");
		sb.append(" WHERE p.paperId=? limit 1");
		ExamPaperSummaryVO vo = this.getJdbcTemplate().query(sb.toString(), OneLongSetter.get(paperId), 
				new ResultSetExtractor<ExamPaperSummaryVO>(){

			@Override
			public ExamPaperSummaryVO extractData(ResultSet rs)throws SQLException, DataAccessException {
				if(rs.next()){
					ExamPaperSummaryVO vo = new ExamPaperSummaryVO() ;
					vo.setPaperId(paperId);
					vo.setExamTime(rs.getInt(1));
					vo.setSubjectName(rs.getString(2));
					vo.setSubjectId(rs.getLong(3));
					return vo ;
				}
				return null ;
			}
			
		});
		if(vo==null){
			return null ;
		}
		
		sb = new StringBuilder(155);
		sb.append("SELECT questiontype,COUNT(*),SUM(questionPoint) FROM tbl_examquestion ");
		sb.append("WHERE paperid=? AND examQuestionPid IS NULL");
		sb.append(" GROUP BY questiontype");
		sb.append(" ORDER BY questiontype DESC");
		
		// Sub-questions are excluded by examQuestionPid IS NULL, so only the parent question's own
		// points count in the total.
		vo.setQuestionSummaries(this.getJdbcTemplate().query(sb.toString(), OneLongSetter.get(paperId),
				new ResultSetExtractor<ArrayList<ExamQuestionSummaryVO>>(){

			@Override
			public ArrayList<ExamQuestionSummaryVO> extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				ArrayList<ExamQuestionSummaryVO> list = new ArrayList<ExamQuestionSummaryVO>(4) ;
				ExamQuestionSummaryVO questionSummaryVO ;
				
				while(rs.next()){

					questionSummaryVO = new ExamQuestionSummaryVO();
		
					questionSummaryVO.setQuestionTypeCode(rs.getString(1));
					questionSummaryVO.setQuestionCount(rs.getInt(2));
					questionSummaryVO.setTotalScore(rs.getDouble(3));
					list.add(questionSummaryVO);
				}

				return list ;
			}

			
		}));
		
		return vo ;
	}
	
	
	/**
	 * Collects column 1 of each row as a long, with SQL NULL read as 0. It returns an empty list,
	 * not null, when there are no rows.
	 */
	private class LongIdResultSetExtractor implements ResultSetExtractor<List<Long>>{
		@Override
		public List<Long> extractData(ResultSet rs) throws SQLException,
				DataAccessException {
			List<Long> list=new ArrayList<Long>();
			while(rs.next()){
				list.add(rs.getLong(1));
			}
			return list;
		}
	}
	
	@Override
	public boolean isCalcAnalysis(  long examAnswerId) {
		// Only the first returned row's optionType is compared. With no ORDER BY, the database
		// decides which row comes first, and no rows gives false.
		List<Map<String, Object>> rs=getJdbcTemplate().queryForList("select answerId,optionType,examAnswerId from tbl_answer where examAnswerId = ?", new Object[]{examAnswerId});
		
		if(rs.size()>0){
			if(rs.get(0).get("optionType").toString().equals("calcAnalysis")){
				return true;
			}
		}
		return false;
	}
}
