/*
 * Manages exam date and time records: add, delete, update and find-by-id go straight to
 * ExamDateRepository, while the lookups build Hibernate Criteria queries. Those queries filter on
 * examDate and examTime only when the probe's value is non-blank. The two duplicate checks answer
 * whether a date/time pair is already taken: one counts any match, the other ignores a match that
 * is the probe's own record.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.eams.nopaper.model.ExamDate;
import com.taldalor.eams.nopaper.model.location.ExamDateRepository;
import com.taldalor.eams.nopaper.service.ExamDateService;
import com.taldalor.util.StringUtil;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExamDateServiceImp implements ExamDateService {
	@Autowired
	public ExamDateRepository examDateRepository;
	
	@Override
	public void addExamDate(ExamDate examDate) {
		examDateRepository.addExamDate(examDate);
	}

	@Override
	public void deleteExamDate(ExamDate examDate) {
		examDateRepository.deleteExamDate(examDate);
	}

	@Override
	public List<ExamDate> findAll(ExamDate examDate) {
		Criteria criteria = examDateRepository.createCriteria(ExamDate.class);
		// A null probe adds no restrictions, so every ExamDate row is returned; the same holds
		// when both fields are blank.
		if (examDate != null) {
			if (!StringUtil.isNullOrBlank(examDate.getExamDate())) {
				criteria.add(Restrictions.eq("examDate",examDate.getExamDate()));
			}
			if (!StringUtil.isNullOrBlank(examDate.getExamTime())) {
				criteria.add(Restrictions.eq("examTime",examDate.getExamTime()));
			}
		}
		List doorLocationList = criteria.list();
		return doorLocationList;
	}

	@Override
	public ExamDate findById(long id) {
		return examDateRepository.findById(id);
	}

	@Override
	public void updateExamDate(ExamDate examDate) {
		examDateRepository.updateExamDate(examDate);
	}

	@Override
	public boolean hasExistSameDate(ExamDate examDate) {
		// Blank fields add no restriction here either, so a probe with neither date nor time
		// reports true whenever the table has any row.
		Criteria criteria = examDateRepository.createCriteria(ExamDate.class);
		if (examDate != null) {
			if (!StringUtil.isNullOrBlank(examDate.getExamDate())) {
				criteria.add(Restrictions.eq("examDate",examDate.getExamDate()));
			}
			if (!StringUtil.isNullOrBlank(examDate.getExamTime())) {
				criteria.add(Restrictions.eq("examTime",examDate.getExamTime()));
			}
		}
		// Capping the result at one row lets uniqueResult return that row rather than fail when
		// several records share the date and time.
		criteria.setMaxResults(1);
		if(criteria.uniqueResult() != null){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean hasExistSameDateNoSelf(ExamDate examDate) {
		// Builds a where-fragment instead of Criteria: each present field adds an " and field =
		// value" clause, with the value passed through DbUtil.fieldValue before it is appended.
		StringBuffer sb = new StringBuffer();
		
		if (!StringUtil.isNullOrBlank(examDate.getExamDate())) {
			sb.append(" and examDate = ").append(
					DbUtil.fieldValue(examDate.getExamDate()));
		}
		if (!StringUtil.isNullOrBlank(examDate.getExamTime())) {
			sb.append(" and examTime = ").append(
					DbUtil.fieldValue(examDate.getExamTime()));
		}
		
		List<ExamDate> list = examDateRepository.findAll(sb.toString());
		if (list.size() != 0) {
			// Only the first match is compared, so the result is true just when that row has a
			// different id; saving a record with its own unchanged date and time is not reported
			// as a duplicate.
			if (examDate.getExamDateId() != list.get(0).getExamDateId())
				return true;
			else
				return false;
		} else {
			return false;
		}
	}
	
	@Override
	public List<ExamDate> findAllBySqlWhere(String sqlWhere) {
		return examDateRepository.findAll(sqlWhere);
	}

	/**
	 * 查询考试日期(去重)
	 */
	@Override
	public List<String> findExamDate() {
		return examDateRepository.findExamDate();
	}
	
	/**
	 * 查询具体的考试日期下的考试时间
	 */
	@Override
	public List<ExamDate> findExamTime(String examDate) {
		Criteria criteria = examDateRepository.createCriteria(ExamDate.class);
		// A null or empty date adds no filter, so all records come back.
		if (examDate != null && examDate.length()>0) {
				criteria.add(Restrictions.eq("examDate", examDate));
		}
		List<ExamDate> examDateList = criteria.list();
		return examDateList;
	}

	@Override
	public List<String> findExamDate(String schoolCode) {
		return examDateRepository.findExamDate(schoolCode);
	}

	@Override
	public List<String> findExamTime(String schoolCode, String examDate) {
		return examDateRepository.findExamTime(schoolCode, examDate);
	}

}
