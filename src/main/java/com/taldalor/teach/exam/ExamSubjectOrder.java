/*
 * Single-method contract taking an examinee and its StudentExamInfo records.
 */
package com.taldalor.teach.exam;

import com.taldalor.eams.nopaper.model.StudentExamInfo;

import java.util.List;

public interface ExamSubjectOrder {
	void doExamOrder(Examinee examinee, List<StudentExamInfo> studentExamInfos);

}
