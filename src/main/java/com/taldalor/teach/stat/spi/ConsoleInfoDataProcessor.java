/*
 * Turns one queue entry, whose business id is matched against tbl_studentexaminfo.consoleInfoId,
 * into per-question statistics rows. It loads every answer paper of the matching examinees. For
 * each top-level question on each paper it reads that examinee's grade and builds a QuestionStatVO
 * that counts one exam, one answer if a grade row exists, and one pass if the grade equals the
 * question's full points. All rows are built first and only then saved one by one through
 * StatBizDao. The private inner classes act both as JDBC extractors and as holders for the values
 * they read.
 */
package com.taldalor.teach.stat.spi;

import com.taldalor.exam.QuestionType;
import com.taldalor.spring.jdbc.OneLongSetter;
import com.taldalor.teach.stat.dao.StatBizDao;
import com.taldalor.teach.stat.vo.QuestionStatVO;
import com.taldalor.teach.stat.vo.TaskQueueVO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class ConsoleInfoDataProcessor extends JdbcDaoSupport implements StatDataProcessor {

	/**
	 * Registry key: DefaultStatMonitor sends queue entries whose biz code equals this value to
	 * this processor.
	 */
	private String id = "t2_consoleInfo";
	
	@Autowired
	private StatBizDao statBizDao ;
	
	@Override
	public String getId() {
		return this.id ;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void process(TaskQueueVO vo) {
		try{
			String sql = "select p.paperId,p.examineeId from tbl_exampaperanswer p inner join tbl_studentexaminfo s on s.examineeId=p.examineeId where s.consoleInfoId=?" ;
			JdbcTemplate jdbcTemplate = this.getJdbcTemplate() ;
			// The biz id is parsed with Long.valueOf, so a non-numeric id throws
			// NumberFormatException, which the catch below wraps. The new AnswerPaper() is only
			// the extractor; its own fields stay unset.
			List<AnswerPaper> list = (List<AnswerPaper>) jdbcTemplate.query(sql, OneLongSetter.get(Long.valueOf(vo.getBizId())), new AnswerPaper()) ;
			if(list.isEmpty()){
				return ;
			}
			List<QuestionStatVO> statVo = new ArrayList<QuestionStatVO>() ;
			for(int i = 0 ;i<list.size() ;i++){
				AnswerPaper ap = list.get(i) ;
				// Only questions without a parent are taken; child questions of composite items
				// count only through their parent's summed grade below.
				List<StatExamQuestion> seqList = (List<StatExamQuestion>) jdbcTemplate.query("select questionId,subjectId,questionType,examQuestId,questionPoint from tbl_examquestion where paperId=? and examQuestionPid is null", OneLongSetter.get(ap.paperId), new StatExamQuestion()) ;
				if(seqList.isEmpty()){ continue ; }
				for(int j = 0 , size = seqList.size() ; j < size ; j++){
					StatExamQuestion seq = seqList.get(j) ;
					QuestionStatVO vso = new QuestionStatVO() ;
					// Every top-level question yields a row with one exam; answer and pass sizes
					// are set only when the checks below succeed.
					vso.setExamSize(1);
					vso.setQuestionId(seq.questionId);
					vso.setSubjectId(seq.subjectId);
					// GradeResult is both the setter binding examineeId and examQuestId and the
					// extractor reading the single grade.
					GradeResult gs = new GradeResult(ap.examineeId, seq.examQuestId) ;
					String sql_ = "select grade from tbl_examanswer where examineeId=? and examQuestId=? limit 1" ;
					// For calculation and case analysis questions the grade is the sum over child
					// questions whose examQuestionPid equals this question's examQuestId.
					if(QuestionType.CALC_ANALYSIS.isQuestionType(seq.questionType) || QuestionType.CASE_ANALYSIS.isQuestionType(seq.questionType)){
						// With no matching answers the HAVING clause returns no row, so an
						// unanswered composite question reads as -1.
						sql_ = "SELECT SUM(grade) FROM tbl_examanswer WHERE examineeId=? and examQuestId IN (SELECT examQuestId FROM tbl_examquestion WHERE examQuestionPid=?) HAVING COUNT(*) > 0" ;
					}
					// The extractor returns -1 when no row comes back. A SQL NULL grade reads as 0
					// through getDouble and so counts as answered.
					double grade = jdbcTemplate.query(sql_, gs, gs) ;
					// A grade of 0 counts as answered but not passed; -1 counts as neither.
					if(grade >= 0D){
						vso.setAnswerSize(1);
						// Passing needs an exact full-point score: with questionPoint 5, a grade
						// of 5.0 passes and 4.5 does not.
						if(grade == seq.questionPoint){
							vso.setPassSize(1);
						}
					}
					statVo.add(vso) ;
				}
			}
			// Saving starts only after every paper has been read, so an exception while reading
			// leaves no rows saved by this call.
			for(int i = 0 , size = statVo.size() ; i < size ; i++){
				QuestionStatVO qv = statVo.get(i) ;
				this.statBizDao.save(qv);
			}
		}catch(Throwable e){
			// Every error, checked SQL ones included, is rethrown unchecked; DefaultStatMonitor
			// logs it and still deletes the entry.
			throw new RuntimeException(e) ;
		}
	}
	
	/**
	 * One instance serves as the extractor and builds a fresh AnswerPaper per row, with paperId
	 * from column 1 and examineeId from column 2.
	 */
	private class AnswerPaper implements ResultSetExtractor<List<AnswerPaper>>{

		private long paperId ;
		private long examineeId ;
		
		@Override
		public List<AnswerPaper> extractData(ResultSet rs)
				throws SQLException, DataAccessException {
			List<AnswerPaper> list = new ArrayList<AnswerPaper>() ;
			while(rs.next()){
				AnswerPaper ap = new AnswerPaper() ;
				ap.paperId     = rs.getLong(1) ;
				ap.examineeId  = rs.getLong(2) ;
				list.add(ap) ;
			}
			return list;
		}
		
	}
	
	private class GradeResult implements ResultSetExtractor<Double> , PreparedStatementSetter{

		private long examineeId ;
		private long examQuestId ;
		
		public GradeResult(long examineeId,long examQuestId){ this.examineeId = examineeId ; this.examQuestId = examQuestId ;}
		
		@Override
		public Double extractData(ResultSet rs) throws SQLException,
				DataAccessException {
			// Only the first row is read, so a single grade or sum is taken.
			if(rs.next()){
				return rs.getDouble(1) ;
			}
			return -1D;
		}

		@Override
		public void setValues(PreparedStatement ps) throws SQLException {
			ps.setLong(1, this.examineeId) ;
			ps.setLong(2, this.examQuestId) ;
		}
		
	}

	private class StatExamQuestion implements ResultSetExtractor<List<StatExamQuestion>>{

		private long questionId ;
		private int subjectId ;
		private String questionType ;
		private long examQuestId ;
		private double questionPoint ;
		
		@Override
		public List<StatExamQuestion> extractData(ResultSet rs)
				throws SQLException, DataAccessException {
			// The capacity of 62 is only an initial sizing hint; the list grows for more rows.
			List<StatExamQuestion> list = new ArrayList<StatExamQuestion>(62) ;
			while(rs.next()){
				StatExamQuestion ser = new StatExamQuestion() ;
				ser.questionId = rs.getLong(1) ;
				ser.subjectId  = rs.getInt(2) ;
				ser.questionType = rs.getString(3) ;
				ser.examQuestId = rs.getLong(4) ;
				ser.questionPoint = rs.getDouble(5) ;
				list.add(ser) ;
			}
			return list;
		}
		
	}
}
