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
	 * Takes a Long id and a filter condition string.
	 */
	public PaperGroupTemplateCount findGroupCountById(Long examId, String filterCondition);

	/**
	 * Counts the templates matching the condition passed as buff.
	 */
	public int findCountPaperGroupTemplates(String buff);

	/**
	 * Paging here takes a start index, not the page number used by findPage elsewhere.
	 */
	public List<PaperGroupTemplate> findPaperGroupTemplates(String condition, int startIndex, int pageSize);
	
	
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
