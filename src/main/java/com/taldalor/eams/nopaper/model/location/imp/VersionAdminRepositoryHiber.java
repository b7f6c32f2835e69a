/*
 * Hibernate-backed store for VersionAdmin records, with add, delete, update, condition-based
 * listing and lookup by id. findLatestVersionAdmin treats the row with the highest versionAdminId
 * as the latest and loads it through findById, so no ordering query is needed.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.location.VersionAdminRepository;
import com.taldalor.eams.nopaper.model.version.VersionAdmin;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class VersionAdminRepositoryHiber extends BaseHibernateRepository implements
		VersionAdminRepository {

	@Override
	public void add(VersionAdmin versionAdmin) {
		getHibernateTemplate().save(versionAdmin);
	}

	@Override
	public void delete(VersionAdmin versionAdmin) {
		getHibernateTemplate().delete(versionAdmin);
	}

	@Override
	public List<VersionAdmin> findAll(String sql) {
		StringBuilder builder = new StringBuilder("from VersionAdmin e where 1=1 ");
		// The condition is appended verbatim after "where 1=1", so an empty string lists every
		// record and a non-empty one must begin with "and".
		builder.append(sql);
		return  getHibernateTemplate().find(builder.toString());
	}

	@Override
	public VersionAdmin findById(long id) {
		// The id is bound as a positional parameter, and an unknown id returns null instead of
		// throwing.
		List<VersionAdmin> versionAdmins = getHibernateTemplate().find("from VersionAdmin e where versionAdminId =?", id);
		if(versionAdmins.size() > 0)
		{
			return versionAdmins.get(0);
		}
		return null;
	}

	@Override
	public void update(VersionAdmin versionAdmin) {
		getHibernateTemplate().saveOrUpdate(versionAdmin);
	}

	@Override
	public VersionAdmin findLatestVersionAdmin() {
		List<Long> list = getSession().createQuery("select max(e.versionAdminId) from VersionAdmin e")
				.list();
		Long adminVersionId = new Long(0);
		if(list.size()>0)
		{
			adminVersionId = list.get(0);
		}
		// An empty table makes max return a single null element, so this check, not the size
		// check, catches that case; ids of 0 or below also count as none.
		if(adminVersionId != null && adminVersionId > 0)
		{
			return findById(adminVersionId);
		}
		return null;
	}
	
	
}
