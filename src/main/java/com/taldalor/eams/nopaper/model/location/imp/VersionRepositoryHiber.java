/*
 * Hibernate-backed store for VersionManager records and, through them, their questions and
 * options. The two-argument findAll and findById can walk each version's questions and touch every
 * option collection, so the returned objects already hold their options; the one-argument forms
 * skip that walk. findLatestVersion picks the highest versionId and loads it through findById
 * without the extra loading.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.location.VersionRepository;
import com.taldalor.eams.nopaper.model.version.VersionManager;
import com.taldalor.eams.nopaper.model.version.VersionQuestion;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class VersionRepositoryHiber extends BaseHibernateRepository implements
		VersionRepository {

	@Override
	public void add(VersionManager versionManager) {
		getHibernateTemplate().save(versionManager);
	}

	@Override
	public void delete(VersionManager versionManager) {
		getHibernateTemplate().delete(versionManager);
	}

	@Override
	public List<VersionManager> findAll(String sql) {
		StringBuilder builder = new StringBuilder("from VersionManager e where 1=1 ");
		builder.append(sql);
		return  getHibernateTemplate().find(builder.toString());
	}
	
	@Override
	public VersionManager findById(long id) {
		// Delegates without walking the questions, so their options stay unloaded.
		return findById(id, false);
	}

	@Override
	public void update(VersionManager versionManager) {
		getHibernateTemplate().saveOrUpdate(versionManager);
	}

	@Override
	public VersionManager findLatestVersion() {
		List<Long> list = getSession().createQuery("select max(e.versionId) from VersionManager e")
				.list();
		Long versionId = new Long(0);
		if(list.size()>0)
		{
			versionId = list.get(0);
		}
		// max is null on an empty table, which leads to a null return; with versionIds 1 and 4 it
		// calls findById(4).
		if(versionId != null && versionId > 0)
		{
			return findById(versionId);
		}
		return null;
	}

	@Override
	public List<VersionManager> findAll(String sql, boolean loadAssociationData) {
		StringBuilder builder = new StringBuilder("from VersionManager e where 1=1 ");
		builder.append(sql);
		List<VersionManager> list = getHibernateTemplate().find(builder.toString());
		// The walk must run while the session that loaded the list is still open, because the
		// question and option collections are loaded through it.
		if(loadAssociationData)
		{
			for(int i=0;i<list.size();i++)
			{
				List<VersionQuestion> questions = list.get(i).getQuestions();
				for(int j=0;j<questions.size();j++)
				{
					// touches the lazy option collection so it is loaded
					questions.get(j).getOptions().iterator();
				}
			}
		}
		
		return  list;
	}

	@Override
	public VersionManager findById(long id, boolean loadAssociation) {
		List<VersionManager> versionManagers = getHibernateTemplate().find("from VersionManager e where e.versionId = ?", id);
		if(versionManagers.size() > 0)
		{
			VersionManager manager =  versionManagers.get(0);
			// Calling size on the question list loads that list, and the loop then loads each
			// question's options in turn.
			if(loadAssociation)
			{
				List<VersionQuestion> questions = manager.getQuestions();				
				for(int j=0;j<questions.size();j++)
				{
					// touches the lazy option collection so it is loaded
					questions.get(j).getOptions().iterator();
				}						
			}
			return manager;
		}
		return null;
	}
}
