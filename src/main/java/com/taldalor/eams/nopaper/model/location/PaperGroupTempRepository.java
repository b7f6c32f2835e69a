package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.PaperGroupTemplateCount;

import java.util.List;

/**
 * Paper group templates, with counts and paging.
 */
public interface PaperGroupTempRepository {

	public void addPaperGroupTemplate(PaperGroupTemplate paperGroupTemplate);
	
	public void addGroupTemp(PaperGroupTemplate paperGroupTemplate);
	
	public PaperGroupTemplate findById(long id);

	public void deleteGroupTemp(PaperGroupTemplate paperGroupTemplate);

	public void updateGroupTemp(PaperGroupTemplate groupTemplate);

	public List<PaperGroupTemplate> findAll(String condition);

	/**
	 * Takes a Long template id and a question type string.
	 */
	public PaperGroupTemplateCount findGroupCountById(Long groupTemplateId, String questionType);

	/**
	 * Counts the templates matching the condition passed as buff.
	 */
	public int findCountPaperGroupTemplates(String buff);

	/**
	 * Paging here takes the page number (from 1) and the page size.
	 */
	public List<PaperGroupTemplate> findPaperGroupTemplates(String condition, int pageNo, int pageSize);
	
	
	/**
	 * 根据考试查询默认模板
	 * @param subjectId
	 * @return
	 */
	PaperGroupTemplate findGroupBySubjectId(long subjectId);

	/**
	 * 根据科目查询模板
	 * @param subjectId
	 * @return
	 */
	public List<PaperGroupTemplate> findTempBySubjectId(long subjectId);

	
	
	
	
	
	
	
	
	
	
}
