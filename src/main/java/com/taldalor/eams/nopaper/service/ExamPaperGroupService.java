/*
 * Declares management of automatic paper-assembly templates and the assembly itself. Templates and
 * their per-question-type counts are stored and looked up here. makePapers and makePapersFree then
 * produce papers from one of three inputs: a form, a PaperMakeCond with a callback, or a parent
 * paper for an exam and subject.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.action.cond.PaperMakeCond;
import com.taldalor.eams.nopaper.form.ExamPaperManageForm;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.PaperGroupTemplateCount;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.exam.PaperMakdCallback;
import com.taldalor.exceptions.DAOException;

import java.util.List;

/**
 * 试卷自动组卷模板
 */
public interface ExamPaperGroupService {
	public ExamPaper getExamPaperById(long paperid);

	public void addGroupTemp(PaperGroupTemplate groupTemp);

	/**
	 * 根据模板GUID获得模板实例
	 * 
	 * @param templateId
	 * @return
	 */
	public PaperGroupTemplate findById(String templateId);

	public PaperGroupTemplate findById(String templateId, boolean detail);


	public PaperGroupTemplateCount findGroupCountById(Long templateId,
			String questionType);

	public PaperGroupTemplateCount findGroupCountById(Long templateId,
			String questionType, boolean detail);

	public void deleteGroupTemp(PaperGroupTemplate template);

	public void updateGroupTemp(PaperGroupTemplate template);

	public List<PaperGroupTemplate> findAll(PaperGroupTemplate paperGroupTemplate);

	/**
	 * Takes the same ExamPaperManageForm type as makePapers and returns a boolean; both declare
	 * DAOException.
	 */
	public boolean hasEnoughQuestion(ExamPaperManageForm form) throws DAOException;

	public int makePapers(ExamPaperManageForm form) throws DAOException;

	/**
	 * Unlike the form-based overload, this one reports through a PaperMakdCallback and declares no
	 * checked exception; both return an int.
	 */
	public int makePapers(PaperMakeCond cond, PaperMakdCallback callback);
	
	public PagingDataContainer selectByPage(int pageNo, int pageSize,
			PaperGroupTemplate templateModel);

	boolean isExistSameName(PaperGroupTemplate template);

	PaperGroupTemplate findGroupBySubjectId(long subjectId);

	List<PaperGroupTemplate> findTempBySubjectId(long subjectId);

	int makePapersFree(ExamPaper parent, String examId, String subjectId) throws Exception;

	List<ExamQuestion> fetchQuestions(String examId, String subjectId) throws Exception;

	/**
	 * Takes a subject id and a template and returns a PaperGroupTemplate, declaring Exception.
	 */
	PaperGroupTemplate getTempByDefault(long subjectId,
			PaperGroupTemplate groupTemp)throws Exception;

	List<PaperGroupTemplate> findAllTempBySqlWhere(String sql);
}
