/*
 * Storage contract for Section objects: Hibernate Criteria creation, lookup by long id, list by
 * condition string, and add, update and delete.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.Section;

import java.util.List;

import org.hibernate.Criteria;

public interface SectionRepository {
	
	public Criteria createCriteria(Class<?> clz);
	
	public Section findById(long id);
	
	public List<Section> findAll(String condition);
	
	public void addSection(Section section);
	
	public void updateSection(Section section);
	
	public void deleteSection(Section section);
	
	
	
	
}
