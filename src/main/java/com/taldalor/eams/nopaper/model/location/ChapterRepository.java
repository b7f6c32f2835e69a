/*
 * Storage contract for Chapter objects: lookup by long id, condition-string queries, add, update
 * and delete, plus condition-filtered queries returning chapter ids or per-chapter and per-section
 * ChapterQuestionCountVO collections.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.Chapter;
import com.taldalor.eams.nopaper.vo.ChapterQuestionCountVO;

import java.util.Collection;
import java.util.List;

public interface ChapterRepository {
	public Chapter findById(long id);
	
	public List<Chapter> findAll(String condition);
	
	public void addChapter(Chapter chapter);
	
	public void updateChapter(Chapter chapter);
	
	public void deleteChapter(Chapter chapter);
	
	public List<Long> findScoreLimitedChapter(String condition);
	public Collection<ChapterQuestionCountVO> findChapterSectionCount(String condition);
	public Collection<ChapterQuestionCountVO> findChapterCount(String condition);
	
	
	
	
	
	
}
