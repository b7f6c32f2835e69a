/*
 * Declares the operations on ChangedQuestion records: adding, saving and deleting them, and
 * looking them up by id, by reference number within a subject and type, or by subject. It also
 * declares paging by question id and building a ChangedQuestion from a Question.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.question.ChangedQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.exceptions.DAOException;

import java.util.List;

/**
 * 操作原题表和替换题表逻辑
 */
public interface ChangedQuestionService {

	void add(ChangedQuestion changedQuestion);

	void delete(ChangedQuestion changedQuestion);

	ChangedQuestion findById(String id);

	PagingDataContainer selectByPage(int pageNo, int pageSize,
			String questionId) throws DAOException;

	void save(ChangedQuestion changedQuestion);

	/**
	 * Produces a ChangedQuestion from a given Question instead of loading one by id.
	 */
	ChangedQuestion clone(Question question);

	boolean ifExist(String id) throws DAOException;

	long maxNumber(String subjectId);

	ChangedQuestion findByRefNo(String refNo, String subjectId, String typeId);

	List<ChangedQuestion> findAll(String subjectId);

	List<ChangedQuestion> findAll(String subjectId, boolean children);

	ChangedQuestion findById(String id, boolean children);
}
