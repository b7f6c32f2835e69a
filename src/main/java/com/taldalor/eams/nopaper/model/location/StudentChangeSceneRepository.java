/*
 * Lists, adds, updates, deletes and fetches by id student change scene records; findAll comes in
 * two forms, the second taking an extra boolean argument.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.StudentChangeScene;

import java.util.List;

public interface StudentChangeSceneRepository {
	public List<StudentChangeScene> findAll(String condition);
	
	public void add(StudentChangeScene studentChangeScene);
	
	public void update(StudentChangeScene studentChangeScene);

	public void delete(StudentChangeScene studentChangeScene);
	
	public List<StudentChangeScene> findAll(String condition, boolean i);
	
	public StudentChangeScene findById(long id);
}
