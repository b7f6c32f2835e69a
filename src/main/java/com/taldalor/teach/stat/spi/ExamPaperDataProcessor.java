/*
 * Adds a paper's question usage to tbl_question.useCount when a queue entry names an exam paper.
 * It counts how often each top-level question appears on the paper, then applies all increments in
 * one JDBC batch through QuestionPrepareStatementCallback. QuestionCount is both the row extractor
 * and the holder of each question id and count.
 */
package com.taldalor.teach.stat.spi;

import com.taldalor.spring.jdbc.OneLongSetter;
import com.taldalor.teach.stat.vo.TaskQueueVO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class ExamPaperDataProcessor extends JdbcDaoSupport implements StatDataProcessor {

	/**
	 * Registry key matched against queue entry biz codes by DefaultStatMonitor.
	 */
	private String id = "tbl_exampaper" ;
	
	@Override
	public String getId() {
		return this.id ;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void process(TaskQueueVO vo) {
		
		try{
			JdbcTemplate jdbcTemplate = this.getJdbcTemplate() ;
			//[步骤一]找到该试卷的所有出题信息
			List<QuestionCount> listQs = (List<QuestionCount>)jdbcTemplate.query("select questionId,count(*) from tbl_examquestion where paperId=? and examQuestionPid is null group by questionId",
					                                                             OneLongSetter.get(Long.valueOf(vo.getBizId()))  , new QuestionCount()) ;
			// A paper with no top-level questions updates nothing.
			if(listQs.isEmpty()){ return ; }
			//[步骤二]更新题目的使用次数
			jdbcTemplate.execute("update tbl_question set useCount=useCount+? where questionId=?", new QuestionPrepareStatementCallback(listQs)) ;
		}catch(Throwable e){
			// Wrapped unchecked, so DefaultStatMonitor logs it and deletes the entry.
			throw new RuntimeException(e);
		}
	}
	
	private class QuestionPrepareStatementCallback implements PreparedStatementCallback<Integer>{

		private List<QuestionCount> list  ;
		public QuestionPrepareStatementCallback(List<QuestionCount> list){ this.list = list ; }
		
		@Override
		public Integer doInPreparedStatement(PreparedStatement ps)
				throws SQLException, DataAccessException {
			for(int i = 0 , size = list.size() ; i < size ; i++){
				QuestionCount qc = list.get(i) ;
				ps.setInt(1, qc.count) ;
				ps.setLong(2, qc.id) ;
				ps.addBatch();
			}
			ps.executeBatch();
			// Returns the number of batched statements, not the update counts from executeBatch.
			return list.size();
		}
		
	}
	
	private class QuestionCount implements ResultSetExtractor<List<QuestionCount>> {
		
		private long id ;
		private int   count ;
		
		@Override
		public List<QuestionCount> extractData(ResultSet rs) throws SQLException, DataAccessException {
			List<QuestionCount> list = new ArrayList<QuestionCount>() ;
			while(rs.next()){
				QuestionCount qc = new QuestionCount() ;
				// The id is read as text and parsed, so a null or non-numeric questionId throws
				// NumberFormatException.
				qc.id = Long.valueOf(rs.getString(1)) ;
				qc.count = rs.getInt(2) ;
				list.add(qc) ;
			}
			return list;
		}
		
	}

}
