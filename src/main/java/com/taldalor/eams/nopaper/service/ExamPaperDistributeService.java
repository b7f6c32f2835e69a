package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.exampaper.ExamPaperDistribute;
import com.taldalor.exceptions.CatchableException;

import java.util.List;

public interface ExamPaperDistributeService {

	ExamPaperDistribute findById(long id);

	void add(ExamPaperDistribute examPaperDistribute);
	
	/**
	 * Takes a whole list in one call, apart from add for a single item.
	 */
	void addAll(List<ExamPaperDistribute> list);
	
	/**
	 * A base path and a progress-bar id come in as plain strings; the int result and a thrown
	 * Exception are the only outputs.
	 */
	public int generateExamPaperDistributes(ExamPaperDistribute examPaperDistribute,String basePath,String progressId) throws Exception;
	
	/**
	 * 
	 * @param distribute
	 * @param basePath
	 * @return
	 * @throws Exception
	 */
	public int generateDistribute(ExamPaperDistribute distribute, String basePath) throws CatchableException,Exception;

	void update(ExamPaperDistribute examPaperDistribute);

	void delete(ExamPaperDistribute examPaperDistribute);

	/**
	 * Checks a distribute number, not an id.
	 */
	boolean hasExist(String paperDistributeNo);
	
	/**
	 * There are two findAll forms: one by example object, one by exam id alone.
	 */
	List<ExamPaperDistribute> findAll(ExamPaperDistribute examPaperDistribute);

	List<ExamPaperDistribute> findAll(String examId);

	/**
	 * 导入编辑分包信息
	 * @param filePath 批量导入文件的路径
	 * @param progressId 进度条id
	 * @param progressStatus 是否只更新进度条中从beginPr起的totalPr段
	 * @return
	 * @throws Exception
	 */
	public int importExamPaperDistribute(String filePath,String progressId,boolean progressStatus,int beginPr,int totalPr) throws Exception;

	/**
	 * 下载文件
	 * @param examPaperDistributes
	 * @param filePath
	 */
	public String downloadFiles(List<ExamPaperDistribute> examPaperDistributes, String filePath) throws Exception;
	
	/**
	 * startExportTime and endExportTime (yyyy-MM-dd, both inclusive) come in as a pair of strings
	 * beside the example object.
	 */
	List<ExamPaperDistribute> findByQuery(ExamPaperDistribute examPaperDistribute,String startExportTime,String endExportTime);
}
