/*
 * Declares exam paper storage and queries: lookup by numeric or String id, listing as
 * ExamPaperView rows, and paging under several filter sets. It also covers recycle-bin and
 * random-extraction queries, import from and export to files, and a use counter. The import and
 * export calls return an int and declare Exception.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaperView;
import com.taldalor.eams.nopaper.vo.SubStatisticVO;
import com.taldalor.eams.sys.model.User;
import com.taldalor.teach.action.cond.DltPaperCond;
import com.taldalor.teach.action.cond.PaperCond;
import com.taldalor.teach.exam.vo.ConditionVO;

import java.util.List;

public interface ExamPaperService {
	/**
	 * 根据试卷guid获得试卷实例
	 * 
	 * @param guid
	 * @return
	 */
	public ExamPaper get(long guid);
	
	/**
	 * Takes the paper id as a String, while get takes it as a number.
	 */
	public ExamPaper findById(String id);
	
	public ExamPaper findExamPaperById(String paperId);
	//找到所有的试卷
	public List<ExamPaperView> findAll(ExamPaper examPaper);
	//添加试卷
	public void addExamPaper(ExamPaper examPaper);
	//删除试卷
	public void deleteExamPaper(ExamPaper exampaper);
	
	public void deleteCdExamPaper(ExamPaper exam);
	//修改试卷
	public void updateExamPaper(ExamPaper examPaper);
	
	/**
	 * Pages papers filtered by the example paper plus subject, exam and type-map ids; the next
	 * overload instead takes a start number, an end number and a numeric type.
	 */
	public PagingDataContainer selectByPage(int pageNo,int pageSize,ExamPaper examPaper,String subjectId,String examId,String typeMapId,boolean children);
	
	public PagingDataContainer selectByPage(int pageNo,int pageSize,ExamPaper examPaper,int startNo,int EndNo,long type);
	
	public List<SubStatisticVO> selectSubExamPaper(String subjectId); 
	
	public List<ExamPaperView> selectAllNotPager(ExamPaper examPaper,String subjectId,String examId,String typeMapId);
	
	public int exportExamPaper(ExamPaper examPaper,String savePath)throws Exception;
	
	public int exportExamPapers(List<ExamPaper> examPapers,String filePath)throws Exception;
	
	/**
	 * Import is tied to a User and is given the progress bar id as progressBarId.
	 */
	public int importExamPaper(User user,String filePath,String progressBarId)throws Exception;

	PagingDataContainer selectByPage(int pageNo, int pageSize, String subjectId, boolean children, String examId, String typeMapId,String domain_value) throws Exception;
	boolean hasPaepr(String[] subjectIds);
	
	/**
	 * 取得回收站中的试卷
	 * @param cond
	 * @return
	 */
	public List<ExamPaper> findPapers(DltPaperCond cond);
	
	/**
	 * 根据条件反回试卷
	 * @param cond
	 * @return
	 */
	public PagingDataContainer findPage(int pageNo, int pageSize, PaperCond cond);
	
	List<ExamPaper> findPapersByIds(String[] ids);
	
	/**
	 * 查找随机抽取试卷
	 * @param subjectId
	 * @param conditions
	 * @param limit
	 * @return
	 */
	public List<ExamPaper> findExtractPaper(long subjectId, List<ConditionVO> conditions, int limit);
	
	/**
	 * Takes a list of papers in one call, the same List<ExamPaper> type that findExtractPaper
	 * returns.
	 */
	public void increaseUseCount(List<ExamPaper> papers);
	
	/**
	 * Saves a paper tied to the xpaperId string and returns an ExamPaper.
	 */
	ExamPaper saveCustomXmlPaper(String xpaperId, ExamPaper exampaper);
}
