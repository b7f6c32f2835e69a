/*
 * Declares two calls taking an UpgradeExamPaper: an update that reports success as a boolean, and
 * a download that returns a String.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;

public interface ExamPaperClient {
	
	/**
	 * 通知解析模块更新试题库
	 */
	public boolean updateExamPaper(UpgradeExamPaper upgrade) throws Exception;
	
	public String dowloadUpgradeExamPapers(UpgradeExamPaper upgrade) throws Exception;


}
