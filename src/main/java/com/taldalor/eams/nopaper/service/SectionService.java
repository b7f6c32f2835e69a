package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.Section;

import java.util.List;

public interface SectionService {
	/**
	 * 根据id查询节
	 * 
	 * @param id
	 * @return
	 */
	Section findById(String id);

	Section findByName(String name);
	
	/**
	 * Same as findByName(String) but takes the subject id first; findByName(String) uses subject 1.
	 */
	Section findByName(String subjectId, String sectionName);

	/**
	 * 根据对象model查询节
	 * 
	 * @param section
	 * @return
	 */
	List<Section> findAll(Section section);

	// 添加节
	void addSection(Section section);

	// 更新节
	void updateSection(Section section);

	// 删除节
	void deleteSection(Section section);
	
	// 验证标识号在同一科目下是否存在
	boolean hasExist(Section section);
	
	/**
	 * 验证章下面节名称是否存在
	 * @param section
	 * @return
	 */
	boolean isExistSameName(Section section);
	/**
	 * Returns an int count for one section id.
	 */
	int findCountQuestions(String id);

	/**
	 * The where clause comes in as a prebuilt string.
	 */
	List<Section> findAllBySqlWhere(String sqlWhere);
}
