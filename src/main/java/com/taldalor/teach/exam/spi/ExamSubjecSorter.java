/*
 * Orders student exam infos by ascending exam order number, found by subtracting one number from
 * the other.
 */
package com.taldalor.teach.exam.spi;

import com.taldalor.eams.nopaper.model.StudentExamInfo;

import java.util.Comparator;

/**
 * 考试科目排序
 */
public class ExamSubjecSorter implements Comparator<StudentExamInfo> {
    @Override
    public int compare(StudentExamInfo o1, StudentExamInfo o2) {
        return o1.getExamOrderNo() - o2.getExamOrderNo();
    }
}
