package com.taldalor.teach.exam;

import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.teach.exam.vo.PaperSettingVO;
import com.taldalor.teach.exam.vo.StudentSettingVO;

/**
 * 试卷抽取器
 * 
 */
public interface PaperExtractor {

	/**
	 * 根据试卷设置抽取试卷
	 * 
	 * @param studentSetting
	 *            考生设置
	 * @param paperSetting
	 *            试卷设置
	 * @return 抽取到的试卷
	 */
	ExamPaper extract(StudentSettingVO studentSetting, PaperSettingVO paperSetting);

	/**
	 * Extracts a paper for a subject without a paper setting. A null result makes the examinee
	 * build stop with a no-paper message.
	 */
	ExamPaper extract(long subjectId);

	/**
	 * 清除试卷抽取器上用的资源
	 * 
	 */
	void flush();
}
