/*
 * Declares chapter lookup, creation, update and removal, plus checks that a chapter code exists
 * and that a chapter name is unique within its exam subject.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.Chapter;

import java.util.List;

public interface ChapterService {
	
	// 查询指定guid的章节
	public Chapter findById(long id);

	// 查询所有的章节
	public List<Chapter> findAll(Chapter classRoom);

	// 保存章节 
	public void addChapter(Chapter chapter);

	// 更新章节
	public void updateChapter(Chapter chapter);

	// 删除章节
	public void deleteChapter(Chapter chapter);
	
	/**
	 * 验证章节编号是否存在
	 * @param chapterCode
	 * @return
	 */
	public boolean hasExist(String chapterCode);
	
	/**
	 * 探测同考试科目下章节名称唯一
	 * @param chapter
	 * @return
	 */
	public boolean hasExistSameName(Chapter chapter);
	// 根据id数组批量删除
	public void deleteById(String[] ids);
	
	public List<Chapter> findAll(Chapter chapter,boolean children);

	List<Chapter> findAll(long subjectId);
	
	/**
	 * Filters chapters by a caller-built SQL where-clause string rather than by model fields.
	 */
	List<Chapter> findAllBySqlWhere(String sqlWhere);
}
