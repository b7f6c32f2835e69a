/*
 * Declares storage for student exam history records: lookup by numeric id, by code or by a string
 * id, listing by exam type, by exam, by form or by a condition string, plus add, update, delete,
 * save-or-update and bulk delete by an id array. Paging takes two calls: createCriteria builds a
 * Criteria for a class, the caller adds restrictions to it, and findPage runs it for a page number
 * and page size.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.form.ExamineeForm;
import com.taldalor.eams.nopaper.model.StudentExamHistory;

import java.util.List;

import org.hibernate.Criteria;

public interface StudentExamHistoryRepository {
    List<StudentExamHistory> getAllStudentExamHistory(ExamineeForm form);

    StudentExamHistory findById(long id);

    StudentExamHistory findByCode(String code);
    
    StudentExamHistory findStudentExamHistoryForId(String id);
    
    void addStudentExamHistory(StudentExamHistory item);
    
    List<StudentExamHistory> findAllStudentExamHistoryByExamTypeId(String id);
    
    List<StudentExamHistory> findAllStudentExamHistoryByExamId(String id);
    
    void updateStudentExamHistory(StudentExamHistory item);
    
    void deleteStudentExamHistory(StudentExamHistory item);
    
    List<StudentExamHistory> findAll(String conditionString);
    
    /**
     * 考生以前是否有过该考试记录
     * @param studentId
     * @param examInfoId
     */
    boolean hasExamHistory(long studentId, long examInfoId);
    
    void saveOrUpdate(StudentExamHistory studentExamHistory);
    
    Criteria createCriteria(Class<?> clz);
    
    PagingDataContainer findPage(int pageNo, int pageSize, Criteria criteria);
    
    int dltByIds(long[] ids);
}
