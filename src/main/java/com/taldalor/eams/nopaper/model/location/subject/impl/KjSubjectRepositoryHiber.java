/*
 * Hibernate implementation of IkjSubjectRepository that stores and queries KjSubject records
 * through the template and session from BaseHibernateRepository.
 */
package com.taldalor.eams.nopaper.model.location.subject.impl;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.location.subject.IkjSubjectRepository;
import com.taldalor.eams.nopaper.model.subject.KjSubject;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class KjSubjectRepositoryHiber extends BaseHibernateRepository implements
		IkjSubjectRepository {

	@Override
	public void addKjSubject(KjSubject kjSubject) {
		this.getHibernateTemplate().save(kjSubject);
	}

	@Override
	public void deleteKjSubject(KjSubject kjSubject) {
		this.getHibernateTemplate().delete(kjSubject);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<KjSubject> findAll(String condition) {
		// Rows whose subPar is -1 are always left out, and the caller's condition is appended
		// after that filter, so a non-empty one must start with "and".
		String hql = " from KjSubject s where 1=1 and subPar<>-1 ";
		hql = hql + condition;
		Query query = getSession().createQuery(hql);
		// Marks the result as cacheable, which only takes effect where Hibernate's query cache is
		// enabled.
		query.setCacheable(true);
		return (List<KjSubject>) query.list();
	}

	@Override
	public KjSubject findById(long subId) {
		// Hibernate's get returns null when no row has that id.
		return (KjSubject) this.getHibernateTemplate().get(KjSubject.class,
				subId);
	}

	@Override
	public void updateKjSubject(KjSubject kjSubject) {
		// update reattaches an object that already has an id, and unlike saveOrUpdate it does not
		// insert a new one.
		this.getHibernateTemplate().update(kjSubject);
	}

}
