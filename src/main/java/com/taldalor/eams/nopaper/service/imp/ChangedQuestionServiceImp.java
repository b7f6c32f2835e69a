/*
 * Spring service for changed-question records that turns string ids and codes into calls on
 * ChangedQuestionRepository. Lookups parse the id string with Long.valueOf. Filters are built as
 * where fragments starting with " and " and passed to findAll or maxNumber. Several reads can
 * touch each result's options collection before returning it, and paging is done in memory over
 * the full filtered list.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.location.ChangedQuestionRepository;
import com.taldalor.eams.nopaper.model.question.ChangedQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.service.ChangedQuestionService;
import com.taldalor.exceptions.DAOException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChangedQuestionServiceImp implements ChangedQuestionService {
	@Autowired
	private ChangedQuestionRepository changedQuestionRepository;
	
	@Override
	public void delete(ChangedQuestion question) {
		changedQuestionRepository.delete(question);
	}
	
	@Override
	public ChangedQuestion findById(String changeQuestionId) {
		return findById(changeQuestionId, false);
	}
	
	@Override
	public ChangedQuestion findById(String changeQuestionId, boolean fetchAllOptions) {
		// Long.valueOf throws NumberFormatException for a null or non-numeric id; a missing record
		// comes back as null and skips the options step.
		ChangedQuestion ob = this.changedQuestionRepository.getChangedQuestion(Long.valueOf(changeQuestionId));
		if (ob != null && fetchAllOptions) {
			// The iterator is discarded; the call only touches the options collection, and only
			// when the caller asks for all options.
			ob.getOptions().iterator();
		}
		return ob;
	}
	
	@Override
	public boolean ifExist(String changeQuestionId) throws DAOException {
		ChangedQuestion exam2 = this.changedQuestionRepository.getChangedQuestion(Long.valueOf(changeQuestionId));
		if (exam2 == null) {
			return false;
		}
		return true;
	}
	
	@Override
	public long maxNumber(String questionId) {
		StringBuffer sql = new StringBuffer(" and questionId = " + DbUtil.fieldValue(questionId));
		
		return this.changedQuestionRepository.maxNumber(sql.toString());
	}
	
	@Override
	public PagingDataContainer selectByPage(int pageNo, int pageSize, String questionId) throws DAOException {
		StringBuffer sql = new StringBuffer(" and questionId = " + DbUtil.fieldValue(questionId));
		List tempList = this.changedQuestionRepository.findAll(sql.toString());
		// 只返回第pageNo页（从1开始）的记录
		int from = Math.min((pageNo - 1) * pageSize, tempList.size());
		return new PagingDataContainer(pageNo, tempList.size(), pageSize, tempList.subList(from, Math.min(from + pageSize, tempList.size())));
	}
	
	@Override
	public void add(ChangedQuestion changedQuestion) {
		this.changedQuestionRepository.add(changedQuestion);
	}
	
	@Override
	public ChangedQuestion findByRefNo(String questionNo, String eduContentCode, String examNodeCode) {
		// questionNo is parsed with Long.parseLong and compared with examSubject.subjectId, so a
		// non-numeric value throws before any query runs.
		String sql = " and examSubject.subjectId = " + DbUtil.fieldValue(Long.parseLong(questionNo)) + " and ChangedQuestionType = "
				+ DbUtil.fieldValue(eduContentCode) + " and refNo = " + DbUtil.fieldValue(examNodeCode);
		List list = this.changedQuestionRepository.findAll(sql);
		// Only an exact single match is returned, with its options touched; no match and several
		// matches both give null.
		if (list.size()==1) {
			((ChangedQuestion) list.get(0)).getOptions().iterator();
			return (ChangedQuestion) list.get(0);
		}
		return null;
	}
	
	@Override
	public void save(ChangedQuestion changedQuestion) {
		this.changedQuestionRepository.save(changedQuestion);
	}
	
	@Override
	public List<ChangedQuestion> findAll(String sql) {
		return findAll(sql, false);
	}
	
	@Override
	public List<ChangedQuestion> findAll(String sql, boolean fetchOptions) {
		List<ChangedQuestion> list = this.changedQuestionRepository.findAll(sql);
		if (list != null && fetchOptions) {
			for (ChangedQuestion q : list) {
				q.getOptions().iterator();
			}
		}
		return list;
	}
	
	@Override
	public ChangedQuestion clone(Question srcQuestion) {
		return null;
	}
}
