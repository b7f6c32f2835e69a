/*
 * Reads exam reference data: the exam dates for a school code, and the KjSubject list either as
 * objects or as an id-to-name map.
 */
package com.taldalor.exam.service;

import com.taldalor.eams.nopaper.model.ExamDate;
import com.taldalor.eams.nopaper.model.subject.KjSubject;

import java.util.List;
import java.util.Map;

public interface ExamMetaService {

    public List<ExamDate> fineExamDate(String schoolCode);

    public List<KjSubject> findKjSubject();

    public Map findKjSubjectMap();
}
