/*
 * Spring service for student exam history records that mostly delegates to
 * StudentExamHistoryRepository but builds Hibernate Criteria itself for single lookups and paged
 * searches. Each search creates Criteria from the repository, adds one restriction per filled-in
 * condition field, orders by hisId descending and hands the Criteria back to the repository's
 * findPage for a PagingDataContainer. Inserts through addStudentExamHistory skip duplicates per
 * student and examinee, while saveStudentExamHistory saves or updates without that check.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.action.cond.RecheckCond;
import com.taldalor.eams.nopaper.form.ExamineeForm;
import com.taldalor.eams.nopaper.model.StudentExamHistory;
import com.taldalor.eams.nopaper.model.location.StudentExamHistoryRepository;
import com.taldalor.eams.nopaper.service.StudentExamHistoryService;
import com.taldalor.teach.exam.action.cond.ExamHisCond;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StudentExamHistoryServiceImp implements StudentExamHistoryService {

	@Autowired
	private StudentExamHistoryRepository studentExamHistoryRepository;

	/**
	 * A history that already exists for the same studentId and examineeId pair leaves the call a
	 * silent no-op, so repeated calls for one sitting keep a single record.
	 */
	public void addStudentExamHistory(StudentExamHistory history) {
		if (studentExamHistoryRepository.hasExamHistory(history.getStudentId(), history.getExamineeId())) return;
		studentExamHistoryRepository.addStudentExamHistory(history);
	}

	public void deleteStudentExamHistory(StudentExamHistory history) {
		studentExamHistoryRepository.deleteStudentExamHistory(history);
	}

	public List<StudentExamHistory> findAll(String condition) {
		return studentExamHistoryRepository.findAll(condition);
	}

	public StudentExamHistory findById(long id) {
		return studentExamHistoryRepository.findById(id);
	}

	/**
	 * The id is parsed with Long.valueOf, so a null, blank or non-numeric string throws
	 * NumberFormatException before the repository is reached.
	 */
	public StudentExamHistory findById(String id) {
		return studentExamHistoryRepository.findById(Long.valueOf(id));
	}

	public StudentExamHistory findStudentExamHistoryForId(String id) {
		return studentExamHistoryRepository.findStudentExamHistoryForId(id);
	}

	public List<StudentExamHistory> getAllStudentExamHistory(ExamineeForm studentExamForm) {
		return studentExamHistoryRepository.getAllStudentExamHistory(studentExamForm);
	}

	public void updateStudentExamHistory(StudentExamHistory history) {
		studentExamHistoryRepository.updateStudentExamHistory(history);
	}

	/**
	 * Both studentId and examineeId must match; setMaxResults(1) keeps uniqueResult from failing
	 * when several rows match, and null comes back when none do.
	 */
	public StudentExamHistory findHis(long stuId, long examineeId) {
		Criteria c = studentExamHistoryRepository.createCriteria(StudentExamHistory.class);
		c.add(Restrictions.eq("studentId", stuId));
		c.add(Restrictions.eq("examineeId", examineeId));
		c.setMaxResults(1);
		return (StudentExamHistory) c.uniqueResult();
	}

	public void saveStudentExamHistory(StudentExamHistory history) {
		studentExamHistoryRepository.saveOrUpdate(history);
		
	}

	/**
	 * A null cond, blank strings and a subjectId of zero or less add no restriction, so an empty
	 * condition pages over every history; the text fields here match exactly, not as substrings.
	 */
	public PagingDataContainer findPage(int pageno, int size, RecheckCond cond) {
		Criteria c = studentExamHistoryRepository.createCriteria(StudentExamHistory.class);
		if (cond != null) {
			if (cond.getExamCertId() != null && cond.getExamCertId().length() > 0) {
				c.add(Restrictions.eq("examCertId", cond.getExamCertId()));
			}

			if (cond.getName() != null && cond.getName().length() > 0) {
				c.add(Restrictions.eq("studentName", cond.getName()));
			}

			if (cond.getRoomNo() != null && cond.getRoomNo().length() > 0) {
				c.add(Restrictions.eq("roomNo", cond.getRoomNo()));
			}
			
			if(cond.getSubjectId()>0){
				c.add(Restrictions.eq("subjectId", (int) cond.getSubjectId()));
			}
		}
		c.addOrder(Order.desc("hisId"));
		return studentExamHistoryRepository.findPage(pageno, size, c);
	}
	
	public void removeStudentExamHistory(long[] id){
		studentExamHistoryRepository.dltByIds(id);
	}

	
	/**
	 * Certificate id and exam name are substring matches (MatchMode.ANYWHERE) while name, room and
	 * state are exact. Both hisTime bounds are inclusive, checkTime is an upper bound only, and
	 * useDuration has an inclusive lower and exclusive upper bound: fromDuration 10 and toDuration
	 * 20 keep whole-number durations 10 through 19. Zero or negative ids and durations leave that
	 * restriction off.
	 */
	public PagingDataContainer findPage(int pageno, int size, ExamHisCond cond) {
		Criteria c = studentExamHistoryRepository.createCriteria(StudentExamHistory.class);
		if (cond != null) {
			if (cond.getStudentId()>0) {
				c.add(Restrictions.eq("studentId", cond.getStudentId()));
			}
			if (cond.getSubjectId()>0) {
				c.add(Restrictions.eq("subjectId", cond.getSubjectId()));
			}
			if (cond.getBeginHisDate()!=null) {
				c.add(Restrictions.ge("hisTime", cond.getBeginHisDate()));
			}
			if (cond.getEndHisDate()!=null) {
				c.add(Restrictions.le("hisTime", cond.getEndHisDate()));
			}
			if (cond.getExamCertId() != null && cond.getExamCertId().length() > 0) {
				c.add(Restrictions.like("examCertId", cond.getExamCertId(), MatchMode.ANYWHERE));
			}
			if(cond.getExamName()!=null && cond.getExamName().length()>0){
				c.add(Restrictions.like("examSettingName", cond.getExamName(), MatchMode.ANYWHERE));
			}

			if (cond.getName() != null && cond.getName().length() > 0) {
				c.add(Restrictions.eq("studentName", cond.getName()));
			}

			if (cond.getRoomNo() != null && cond.getRoomNo().length() > 0) {
				c.add(Restrictions.eq("roomNo", cond.getRoomNo()));
			}
			if (cond.getExamState() != null && cond.getExamState().length() > 0){
				c.add(Restrictions.eq("examState", cond.getExamState()));
			}
			if(cond.getCheckTime()!=null){
				c.add(Restrictions.le("checkTime", cond.getCheckTime()));
			}
			if(cond.getFromDuration()>0){
				c.add(Restrictions.ge("useDuration", cond.getFromDuration()));
			}
			if(cond.getToDuration()>0){
				c.add(Restrictions.lt("useDuration", cond.getToDuration()));
			}
		}
		c.addOrder(Order.desc("hisId"));
		return studentExamHistoryRepository.findPage(pageno, size, c);
	}
}
