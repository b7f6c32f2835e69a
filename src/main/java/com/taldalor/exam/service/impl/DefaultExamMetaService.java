/*
 * Implements ExamMetaService by delegating to ExamMetaDao for subjects and to ExamDateRepository
 * for exam dates; only findKjSubjectMap adds logic, reshaping the subject list into a lookup map.
 */
package com.taldalor.exam.service.impl;

import com.taldalor.eams.nopaper.model.ExamDate;
import com.taldalor.eams.nopaper.model.location.ExamDateRepository;
import com.taldalor.eams.nopaper.model.subject.KjSubject;
import com.taldalor.exam.dao.ExamMetaDao;
import com.taldalor.exam.service.ExamMetaService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DefaultExamMetaService implements ExamMetaService {

    @Autowired
    private ExamMetaDao examMetaDao;
    @Autowired
    private ExamDateRepository examDateRepository;

    @Override
    public List<ExamDate> fineExamDate(String schoolCode) {
        return examDateRepository.findAll(schoolCode);
    }

    @Override
    public List<KjSubject> findKjSubject() {
        return examMetaDao.findKjSubject();
    }

    @Override
    public Map findKjSubjectMap() {
        // Builds a raw id-to-name HashMap sized to the list; if two subjects share an id, the
        // later one's name wins, and an empty list gives an empty map.
        List list = examMetaDao.findKjSubject();

        Map map = new HashMap(list.size());
        for (int i = 0, len = list.size(); i < len; i++) {
            KjSubject kjs = (KjSubject) list.get(i);

            map.put(kjs.getId(), kjs.getName());
        }
        return map;
    }

}
