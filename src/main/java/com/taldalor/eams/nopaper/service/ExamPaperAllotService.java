/*
 * Declares a single call that assigns the paper with paperId to an exam.
 */
package com.taldalor.eams.nopaper.service;

public interface ExamPaperAllotService {
	void allotExampaper(String examId,long paperId);

}
