/*
 * Declares exam subject maintenance and queries: lookup by numeric or String id, and by exam type
 * or exam plan. It checks for duplicate names and numbers and for child subjects. Subjects can be
 * deleted singly, by an id array, or as a list.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.ExamCurrSubjectView;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.ExamUserInfoView;

import java.util.Date;
import java.util.List;

public interface ExamSubjectService {
	
	public List<ExamSubject> getAllExamSubject();
	
	void addExamSubject(ExamSubject examSubject);

    List<ExamSubject> findAll(ExamSubject examSubject);

    // 查询指定guid的考试科目
    ExamSubject findById(long id);
    /**
     * Here the boolean second argument is named subject, not children as in other lookups.
     */
    ExamSubject findById(long id, boolean subject);

    // 更新考试科目
    void updateExamSubject(ExamSubject examSubject);

    // 删除考试科目
    void deleteExamSubject(ExamSubject examSubject);
    /**
     * 判断子考试科目在系列考试科目中是否同名
     * @param subject
     * @return
     */
    boolean isExistSameName(ExamSubject subject);
    
    boolean isExistSameNum(ExamSubject subject);

    /**
     * Deletes by an array of ids, beside the single-object deleteExamSubject above.
     */
    void deleteExamSubject(String[] ids);

    boolean isExistChildren(String subjectId);

	public ExamSubject findExamSubjectForId(String subjectId);
	/**
	 * 根据考试类别id 考试科目
	 * @param examTypeId
	 * @return
	 */
	public List<ExamSubject> findAllExamSubjectByExamTypeId(
			String examTypeId);
	/**
	 * 根据考试计划id查询考试科目
	 * @param id
	 * @return
	 */
	public List<ExamCurrSubjectView> findCurrExamSubject(String id);

    /**
     * Lists exam times for an exam id on a given Date.
     */
    List<ExamUserInfoView> findExamTimeList(String examId, Date date);
    
    /**
     * 当用户重新订卷时,删掉不订的科目
     * @param oallExamSubject
     */
    void delOld3subject(List<ExamSubject> oallExamSubject);
    
}
