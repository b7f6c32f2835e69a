/*
 * Single lookup of a PaperGroupTemplateDefault by a long named examId.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.PaperGroupTemplateDefault;

public interface PaperGroupTempDefaultRepository {
	/**
	 * 根据考试查询默认模板
	 * @param examId
	 * @return
	 */
	PaperGroupTemplateDefault findBySubjectId(long examId);
}
