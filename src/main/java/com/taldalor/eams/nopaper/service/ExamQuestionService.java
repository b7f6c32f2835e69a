/*
 * Declares storage of exam questions plus usage and pass statistics. Plain lookups return
 * ExamQuestion objects, while the statistics return ExamQuestionView or SubStatisticVO rows. The
 * raw SQL calls return Object-array rows.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.QuestionView;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestionView;
import com.taldalor.eams.nopaper.vo.SubStatisticVO;
import com.taldalor.exceptions.DAOException;

import java.util.List;

public interface ExamQuestionService {
	/**
	 * 根据考试试题ID获得对象
	 * 
	 * @param id
	 * @return
	 */
	public ExamQuestion findById(long id);
	/**
	 * 添加新的考试试题
	 * @param examQuestion
	 */
	public void add(ExamQuestion examQuestion);
	
	/**
	 * 更新
	 * @param examQuestion
	 */
	public void update(ExamQuestion examQuestion);
	
	/**
	 * 删除
	 * @param examQuestion
	 */
	public void delete(ExamQuestion examQuestion);
	/**
	 * 根据条件获取考试试题集合
	 * @param Where
	 * @return
	 */
	public List<ExamQuestion> findAll(String Where);
	
	/**
	 * Both statistic calls take an ExamQuestionView as the filter and return rows of the same
	 * type.
	 */
	public List<ExamQuestionView> statisticQuestionUsed(ExamQuestionView examQuestionView);
	
	public List<ExamQuestionView> statisticQuestionPassed(ExamQuestionView examQuestionView);
	
	public List<SubStatisticVO> statisticQuestionUsedSubsection(String subjectId);
	
	/**
	 * Pages right and wrong answer counts for the questions matching the QuestionView; declares
	 * DAOException.
	 */
	public PagingDataContainer selectQuestionRightOrWrongStatistic(int pageNo,int pageSize,QuestionView questionView)throws DAOException;
	/**
	 * 获取过滤后的子试题集合
	 * @param examPaper
	 * @return
	 */
	public List<ExamQuestion> findByIdAndFilterByParentId(ExamPaper examPaper);
	
	/**
	 * Runs caller-supplied SQL; one call is for questions and the next is for select options.
	 */
	List<Object[]> findAllBySql(String sql);
	List<Object[]> findSelectOPtionsBySql(String sql);
}
