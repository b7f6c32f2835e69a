package com.taldalor.exam.dao;

import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.subject.KjSubject;

import java.util.List;

/**
 * Exam meta data Dao.
 */
public interface ExamMetaDao {
    /**
     * Gets all exam subject.
     * @return A list of ExamSubject
     */
    List<ExamSubject> getAllExamSubject();

    /**
     * Gets all kaojuan section.
     * @return A list of Section
     */
    List<Section> getAllSection();

    /**
     * 查询考卷考试科目
     */
    List<KjSubject> findKjSubject();
}
