/*
 * Declares writing exam papers out as text: chosen by exam and paper ids, by paper id alone, or
 * into a given File.
 */
package com.taldalor.eams.nopaper.service;

import java.io.File;

public interface ExamPaperExportService {
	/**
	 * 将指定考试订制的某份试卷导出为txt文件
	 * 
	 * @param examId
	 * @param examPaperId
	 */
	public void exportToTxt(String examId, long examPaperId);

	public void exportPaperToTxt(long paperId) throws Exception;

	public void exportPaperToTxt(File outFile, long paperId, long examId) throws Exception;

}
