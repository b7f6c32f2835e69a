/*
 * Saves, updates, deletes and queries student scene-change records through Hibernate, with
 * optional loading of each record's exam info before the list is returned.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.StudentChangeScene;
import com.taldalor.eams.nopaper.model.location.StudentChangeSceneRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class StudentChangeSceneRepositoryHiber extends BaseHibernateRepository implements StudentChangeSceneRepository {


	@SuppressWarnings("unchecked")
	@Override
	public List<StudentChangeScene> findAll(String condition, boolean findExamInfo) {

		// The condition is appended after "1=1 ", so it normally starts with " and" and may use
		// the alias e.
		List<StudentChangeScene> list = this.getHibernateTemplate().find("from StudentChangeScene e where 1=1 "+condition);
		// When findExamInfo is true, calling iterator() on each record's exam-info collection
		// makes Hibernate load it if it is lazy, so the records carry that data when returned; an
		// empty list or false skips the loop.
		if(list.size()>0 && findExamInfo){
			for(int i=0;i<list.size();i++){
				list.get(i).getStudentChangeExamInfo().iterator();
			}
			return list;
		}
		return list;
	}

	@Override
	public List<StudentChangeScene> findAll(String condition) {
		return this.getHibernateTemplate().find("from StudentChangeScene e where 1=1 "+condition);
	}

	@Override
	public void add(StudentChangeScene t) {
		this.getHibernateTemplate().save(t);
	}

	@Override
	public void update(StudentChangeScene t) {
		this.getHibernateTemplate().saveOrUpdate(t);
	}

	@Override
	public void delete(StudentChangeScene t) {
		this.getHibernateTemplate().delete(t);
	}

	@Override
	public StudentChangeScene findById(long id) {
		// Returns the first record with that id, or null when none matches.
		List lst = this.getHibernateTemplate().find("from StudentChangeScene e where e.studentChangeSceneId = ?",Long.valueOf(id));
		if(lst.size()>0){
			return (StudentChangeScene)lst.get(0);
		}
		return null;
	}

}
