/*
 * Declares the service for student exam history records: lookups by id, by exam, or by student and
 * exam, create, update and delete calls, batch removal by an id array, and two paged queries that
 * share the name findPage and differ only in their condition type.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.action.cond.RecheckCond;
import com.taldalor.eams.nopaper.form.ExamineeForm;
import com.taldalor.eams.nopaper.model.StudentExamHistory;
import com.taldalor.teach.exam.action.cond.ExamHisCond;

import java.util.List;

public interface StudentExamHistoryService {
	
    public List<StudentExamHistory> getAllStudentExamHistory(ExamineeForm examineeForm);
    
    /**
     * Overloaded with findById(String); the compiler picks one by the argument's static type, so a
     * long value binds here and a String binds to the next.
     */
    public StudentExamHistory findById(long id);
    
    public StudentExamHistory findById(String id);
    
    /**
     * Takes an exam id yet returns a single record, unlike findAll(String), which returns every
     * record for that exam as a List.
     */
    public StudentExamHistory findStudentExamHistoryForId(String examId);
    
    public void addStudentExamHistory(StudentExamHistory studentExamHistory);
    
    public void updateStudentExamHistory(StudentExamHistory studentExamHistory);
    
    public void deleteStudentExamHistory(StudentExamHistory studentExamHistory);

    /**
     * 根据exam_id,得到表StudentExamHistory的相关数据
     * @param examId
     * @return
     */
    public List<StudentExamHistory> findAll(String examId);
    
    /**
     * 根据student_id与exam_id 来得到相应的对像数据
     * @param studentId
     * @param examId
     * @return
     */
    public StudentExamHistory findHis(long studentId,long examId);
    /**
     * 保存考试历史成绩信息
     * 包括其它信息的修改 ：sParentName and sBank
     * @param studentExamHistory
     */
    public void saveStudentExamHistory(StudentExamHistory studentExamHistory);
    
    /**
     * 分页显示
     */
    public PagingDataContainer findPage(int start, int limit,RecheckCond cond);
    
    /**
     * 批量删除考生历史记录
     * @param studentExamHistoryIds
     */
    public void removeStudentExamHistory(long[] studentExamHistoryIds);
    /**
	 * 成绩统计（分页）
	 * @return
	 */
	public PagingDataContainer findPage(int start, int limit,ExamHisCond cond);
}
