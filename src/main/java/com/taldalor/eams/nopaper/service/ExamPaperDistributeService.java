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
	 * Two file paths come in as plain strings; the int result and a thrown Exception are the only
	 * outputs.
	 */
	public int generateExamPaperDistributes(ExamPaperDistribute examPaperDistribute,String filePathE,String numberFile) throws Exception;
	
	/**
	 * 
	 * @param condition
	 * @param numberFile
	 * @return
	 * @throws Exception
	 */
	public int generateDistribute(ExamPaperDistribute condition, String numberFile) throws CatchableException,Exception;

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
	 * @param fileEx 批量导入文件的路径
	 * @param fileEb 考试专用文件
	 * @param isAllot 是否批量订卷
	 * @return
	 * @throws Exception
	 */
	public int importExamPaperDistribute(String fileEx,String fileEb,boolean isAllot,int allotRow,int startRow) throws Exception;

	/**
	 * 下载文件
	 * @param examPaperDistributes
	 * @param filePath
	 */
	public String downloadFiles(List<ExamPaperDistribute> examPaperDistributes, String filePath) throws Exception;
	
	/**
	 * domain and val come in as a pair of strings beside the example object.
	 */
	List<ExamPaperDistribute> findByQuery(ExamPaperDistribute examPaperDistribute,String domain,String val);
}
