/*
 * Manages console records through ConsoleInfoDao. Paging builds a Hibernate Criteria from the
 * filled fields of a ConsoleInfoCond and hands it to the DAO. Saving delegates to saveOrUpdate.
 * Lookups fetch a record either by primary key or as a student's record whose examState equals the
 * NORMAL_WRITE code.
 */
package com.taldalor.teach.exam.service.impl;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.teach.exam.action.cond.ConsoleInfoCond;
import com.taldalor.teach.exam.dao.ConsoleInfoDao;
import com.taldalor.teach.exam.service.ExamMngService;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;

import org.hibernate.Criteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 控制台信息管理服务
 */
public class DefaultExamMngService implements ExamMngService {
	
	@Autowired
	private ConsoleInfoDao consoleInfoDao; 

	@Override
	public PagingDataContainer findPage(int pageNo, int pageSize,
			ConsoleInfoCond cond) {
		// Each non-empty field of cond adds one restriction, and all are ANDed, the date
		// pair included. A null cond pages over every record.
		Criteria criteria = consoleInfoDao.createCriteria(ConsoleInfoVO.class);
		if (cond != null) {
			// The date range is asymmetric: an end date bounds endTime from above and a begin date
			// bounds beginTime from below. With both set, only records lying wholly inside the
			// range match. For example, begin 09:00 and end 12:00 keeps a 09:30–11:00 record but
			// drops one running 08:50–10:00.
			if (cond.getBeginDate() != null || cond.getEndDate() != null) {
				if (cond.getBeginDate() == null) {
					if (cond.getEndDate() != null) {
						criteria.add(Restrictions.le("endTime", cond.getEndDate()));
					}
				} else if (cond.getEndDate() == null) {
					criteria.add(Restrictions.ge("beginTime", cond.getBeginDate()));
				} else {
					// 2个限制条件全在的时候使用and
					criteria.add(Restrictions.and(Restrictions.le("endTime", cond.getEndDate()), Restrictions.ge("beginTime", cond.getBeginDate())));
				}
			}
			if (cond.getExamCertId() != null && cond.getExamCertId().length() > 0) {
				// examCertId matches as a substring anywhere, while state, room number and student
				// name must match exactly.
				criteria.add(Restrictions.like("examCertId", cond.getExamCertId(), MatchMode.ANYWHERE));
			}
			if (cond.getExamState() != null && cond.getExamState().length() > 0) {
				criteria.add(Restrictions.eq("examState", cond.getExamState()));
			}
			if (cond.getRoomNo() != null && cond.getRoomNo().length() > 0) {
				criteria.add(Restrictions.eq("roomNo", cond.getRoomNo()));
			}
			if (cond.getStudentName() != null && cond.getStudentName().length() > 0) {
				criteria.add(Restrictions.eq("studentName", cond.getStudentName()));
			}
			// A subjectSize of zero or less adds no filter, so a search for exactly zero is not
			// possible.
			if (cond.getSubjectSize() > 0) {
				criteria.add(Restrictions.eq("subjectSize", cond.getSubjectSize()));
			}
			if (cond.getExamName() != null && cond.getExamName().length() > 0) {
				// 考试名称以此字符串开头
				criteria.add(Restrictions.like("examName", cond.getExamName(), MatchMode.START));
			}
		}
		return consoleInfoDao.findPage(pageNo, pageSize, criteria);
	}

	@Override
	public ConsoleInfoVO saveConsoleInfoVO(ConsoleInfoVO consoleInfoVO) {
		return consoleInfoDao.saveOrUpdate(consoleInfoVO);
	}

	@Override
	public ConsoleInfoVO findCosoleInfo(long studentId) {
		Criteria criteria = consoleInfoDao.createCriteria(ConsoleInfoVO.class);
		// setMaxResults(1) keeps uniqueResult from failing when a student has several NORMAL_WRITE
		// rows. With no ordering, which of them comes back is not fixed, and null is returned when
		// there is none.
		criteria.add(Restrictions.eq("studentId", Long.valueOf(studentId)));
		criteria.add(Restrictions.eq("examState", Student.ExamState.NORMAL_WRITE.getCode()));
		criteria.setMaxResults(1);
		return (ConsoleInfoVO) criteria.uniqueResult();
	}

    @Override
    public ConsoleInfoVO getCosoleInfo(int id) {
        return consoleInfoDao.get(id);
    }

}
