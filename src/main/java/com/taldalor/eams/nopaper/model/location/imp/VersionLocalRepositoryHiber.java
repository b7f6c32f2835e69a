/*
 * Hibernate-backed store for VersionLocal records, with add, delete, update, condition-based
 * listing and lookup by id. findLatestVersionLocal treats the row with the highest versionLocalId
 * as the latest and fetches it again through findById.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.location.VersionLocalRepository;
import com.taldalor.eams.nopaper.model.version.VersionLocal;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class VersionLocalRepositoryHiber extends BaseHibernateRepository implements
		VersionLocalRepository {

	@Override
	public void add(VersionLocal versionLocal) {
		getHibernateTemplate().save(versionLocal);
	}

	@Override
	public void delete(VersionLocal versionLocal) {
		getHibernateTemplate().delete(versionLocal);
	}

	@Override
	public List<VersionLocal> findAll(String sql) {
		StringBuilder builder = new StringBuilder("from VersionLocal e where 1=1 ");
		builder.append(sql);
		// The condition is appended verbatim after "where 1=1", so an empty string returns every
		// row and a non-empty one must start with "and".
		return  getHibernateTemplate().find(builder.toString());
	}

	@Override
	public VersionLocal findById(long id) {
		// Returns null when no row has the id, and the first match otherwise.
		List<VersionLocal> versionLocals = getHibernateTemplate().find("from VersionLocal e where versionLocalId =?", id);
		if(versionLocals.size() > 0)
		{
			return versionLocals.get(0);
		}
		return null;
	}

	@Override
	public void update(VersionLocal versionLocal) {
		getHibernateTemplate().saveOrUpdate(versionLocal);
	}

	@Override
	public VersionLocal findLatestVersionLocal() {
		List<?> list = getSession().createQuery("select max(e.versionLocalId) from VersionLocal e")
				.list();
		Long adminVersionId = new Long(0);
		if(list.size()>0)
		{
			// The list is untyped, so the element needs a cast. With ids 2, 5 and 9 this yields 9,
			// which is then looked up by id; on an empty table the element is null and the method
			// returns null.
			adminVersionId = (Long)list.get(0);
		}
		if(adminVersionId != null && adminVersionId > 0)
		{
			return findById(adminVersionId);
		}
		return null;
	}
	
	
}
