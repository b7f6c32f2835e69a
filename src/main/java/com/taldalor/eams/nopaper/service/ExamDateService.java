package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.ExamDate;

import java.util.List;

public interface ExamDateService {
	// 查询指定guid的考试日期
	ExamDate findById(long id);
	
	// 查询所有的考试日期
	List<ExamDate> findAll(ExamDate examDate);
	
	// 保存考试日期
	void addExamDate(ExamDate examDate);
	
	// 更新考试日期
	void updateExamDate(ExamDate examDate);
	
	// 删除考试日期
	void deleteExamDate(ExamDate examDate);

	// 验证考试日期是否存在
	boolean hasExistSameDate(ExamDate examDate);
	
	/**
	 * 探测同考试计划考试日期唯一(自身除外）
	 * @param examDate
	 * @return
	 */
	public boolean hasExistSameDateNoSelf(ExamDate examDate);

	/**
	 * The where clause comes in as a prebuilt string.
	 */
	List<ExamDate> findAllBySqlWhere(String sqlWhere);
	
	/**
	 * findExamDate gives dates as strings, and findExamTime takes one of those strings.
	 */
	List<String> findExamDate();
	List<ExamDate> findExamTime(String date);
	
	/**
	 * This pair is the same as above with a schoolCode filter; these return times as strings, not
	 * ExamDate objects.
	 */
	List<String> findExamDate(String schoolCode);
	List<String> findExamTime(String schoolCode,String examDate);
	
}
