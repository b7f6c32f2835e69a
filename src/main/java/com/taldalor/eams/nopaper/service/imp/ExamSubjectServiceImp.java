/*
 * Manages exam subjects: create, update and delete; search by name or number through a cacheable
 * Criteria; and checks that a name or number is unique and whether chapters hang under a subject.
 * Most methods hand straight on to ExamSubjectRepository, and ChapterRepository is used only for
 * the child check.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.eams.nopaper.model.ExamCurrSubjectView;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.ExamUserInfoView;
import com.taldalor.eams.nopaper.model.location.ChapterRepository;
import com.taldalor.eams.nopaper.model.location.ExamSubjectRepository;
import com.taldalor.eams.nopaper.service.ExamSubjectService;
import com.taldalor.util.StringUtil;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExamSubjectServiceImp implements ExamSubjectService {

    @Autowired
    private ExamSubjectRepository examSubjectRepository;

    @Autowired
    private ChapterRepository chapterRepository;

    @Override
    public void deleteExamSubject(ExamSubject examSubject) {
	// The subject is reloaded by id, so the repository deletes the loaded entity and not the
	// argument, which may carry only an id.
	ExamSubject subject = examSubjectRepository.findById(examSubject.getSubjectId());
	examSubjectRepository.deleteExamSubject(subject);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ExamSubject> findAll(ExamSubject examSubject) {
	Criteria criteria = examSubjectRepository.createCriteria(ExamSubject.class);
	// The query is marked cacheable, so repeated searches with the same restrictions can be
	// answered from Hibernate's query cache when that cache is enabled.
	criteria.setCacheable(true);
	// A null argument, or one with blank name and number, adds no restrictions and returns every
	// subject.
	if (null != examSubject) {
	    if (StringUtil.isNullOrBlank(examSubject.getSubjectName()) == false) {
		// The name is matched as a substring, for example "math" finds "Applied mathematics",
		// while the number must match exactly.
		criteria.add(Restrictions.like("subjectName", examSubject.getSubjectName(), MatchMode.ANYWHERE));
	    }
	    if (StringUtil.isNullOrBlank(examSubject.getSubjectNum()) == false) {
		criteria.add(Restrictions.eq("subjectNum", examSubject.getSubjectNum()));
	    }
	}
	List<ExamSubject> list = criteria.list();
	delOld3subject(list);
	return list;
    }

    @Override
    public void delOld3subject(List<ExamSubject> list) {
    }

    @Override
    public ExamSubject findById(long id) {
	return examSubjectRepository.findById(id);
    }

    @Override
    public void updateExamSubject(ExamSubject examSubject) {
	examSubjectRepository.updateExamSubject(examSubject);

    }

    @Override
    public List<ExamSubject> getAllExamSubject() {
	return examSubjectRepository.getAllExamSubject();
    }

    @Override
    public void addExamSubject(ExamSubject examSubject) {
	examSubjectRepository.addExamSubject(examSubject);
    }

    @Override
    public boolean isExistSameName(ExamSubject examSubject) {
	StringBuffer sql = new StringBuffer();

	// An id of 0 is taken as a new subject; any other id is excluded so a subject being edited
	// does not clash with itself.
	if (examSubject.getSubjectId() != 0L) {
	    sql.append(" AND subjectId <> ").append(DbUtil.fieldValue(examSubject.getSubjectId()));
	}
	// With a blank name no name condition is added, so the check returns true as soon as any other
	// subject exists.
	if (StringUtil.isNullOrBlank(examSubject.getSubjectName()) == false) {
	    sql.append(" AND subjectName = ").append(DbUtil.fieldValue(examSubject.getSubjectName()));
	}
	List<ExamSubject> found = examSubjectRepository.findAll(sql.toString());
	if (found.size() > 0) { return true; }
	return false;
    }

    @Override
    public void deleteExamSubject(String[] array) {
	// Each id is parsed and deleted in turn; a non-numeric entry throws NumberFormatException
	// after the earlier entries have already been deleted.
	for (int i = 0; i < array.length; i++) {
	    ExamSubject subject = examSubjectRepository.findById(Long.parseLong(array[i]));
	    examSubjectRepository.deleteExamSubject(subject);
	}
    }

    @Override
    public ExamSubject findById(long id, boolean lock) {
	return examSubjectRepository.findById(id);
    }

    @Override
    public boolean isExistSameNum(ExamSubject examSubject) {
	StringBuffer sql = new StringBuffer();

	// Same rule as isExistSameName, applied to subjectNum: a nonzero id excludes the subject
	// itself, and a blank number leaves only the id filter.
	if (examSubject.getSubjectId() != 0L) {
	    sql.append(" AND subjectId <> ").append(DbUtil.fieldValue(examSubject.getSubjectId()));
	}
	if (StringUtil.isNullOrBlank(examSubject.getSubjectNum()) == false) {
	    sql.append(" AND subjectNum = ").append(DbUtil.fieldValue(examSubject.getSubjectNum()));
	}
	List<ExamSubject> found = examSubjectRepository.findAll(sql.toString());
	if (found.size() > 0) { return true; }
	return false;
    }

    @Override
    public boolean isExistChildren(String subjectId) {
	// Looks for chapters whose examSubject is this id; any match means the subject has children.
	// subjectId must parse as a long.
	List<?> chapter_list = chapterRepository.findAll(" and s.examSubject=" + Long.parseLong(subjectId));
	if (chapter_list.size() > 0)
	    return true;
	else
	    return false;
    }

    @Override
    public ExamSubject findExamSubjectForId(String subjectId) {
	return examSubjectRepository.findExamSubjectForId(subjectId);
    }

    /**
     * 根据考试类型查找课题
     *
     * @param examTypeId
     *            考试类型
     * @return List<ExamSubject>
     */
    @Override
    public List<ExamSubject> findAllExamSubjectByExamTypeId(String examTypeId) {
	return examSubjectRepository.findAllExamSubjectByExamTypeId(examTypeId);
    }

    /**
     * 查询当前考试的科目
     */
    @Override
    public List<ExamCurrSubjectView> findCurrExamSubject(String paperId) {
	return examSubjectRepository.findCurrExamSubject(paperId);
    }

    /* (non-Javadoc)
     * @see com.taldalor.eams.nopaper.service.ExamSubjectService#findExamTimeList(java.lang.String, java.util.Date)
     */
    @Override
    public List<ExamUserInfoView> findExamTimeList(String examTypeId, Date pickTime) {
	return examSubjectRepository.findExamTimeList(examTypeId, pickTime);
    }

}
