/*
 * Contract for writing an exam paper or an examinee's answer paper out; both methods may throw any
 * exception.
 */
package com.taldalor.eams.nopaper.model.export;

import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;

public interface Exporter {

	public void exportExamPaper(ExamPaper examPaper) throws Exception;

	public void exportExamAnswerPaper(ExamAnswerPaper ansPaper) throws Exception;
}
