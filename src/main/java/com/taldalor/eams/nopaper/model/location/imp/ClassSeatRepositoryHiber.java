/*
 * Class seat persistence through Hibernate: add, update via saveOrUpdate, delete, find by id, and
 * list by a condition fragment appended after "where 1=1 " with the query marked cacheable, so the
 * fragment must be empty or start with a connective.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.ClassSeat;
import com.taldalor.eams.nopaper.model.location.ClassSeatRepository;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ClassSeatRepositoryHiber extends BaseHibernateRepository implements ClassSeatRepository {
	@Override
	public void addClassSeat(ClassSeat item) {
		getHibernateTemplate().save(item);
	}

	@Override
	public void deleteClassSeat(ClassSeat item) {
		getHibernateTemplate().delete(item);
	}

	@Override
	public List<ClassSeat> findAll(String condition) {
		Query query = getSession().createQuery("from ClassSeat s where 1=1 " + condition);
        query.setCacheable(true);
        return query.list();
	}

	@Override
	public ClassSeat findById(long id) {
		return (ClassSeat)getHibernateTemplate().get(ClassSeat.class, id);
	}

	/**
	 * saveOrUpdate inserts a seat that has no id yet and updates one that already has.
	 */
	@Override
	public void updateClassSeat(ClassSeat item) {
		getHibernateTemplate().saveOrUpdate(item);
	}
}
