/*
 * Class room persistence: add, update, delete, find by id, list by an HQL condition fragment, and
 * a native SQL query for distinct room numbers. findById with the seat flag returns the room with
 * its seat collection already initialised, so seats can be read after the session closes.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.ClassRoom;
import com.taldalor.eams.nopaper.model.ClassSeat;
import com.taldalor.eams.nopaper.model.location.ClassRoomRepository;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.ResultTransformer;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

@Repository
public class ClassRoomRepositoryHiber extends BaseHibernateRepository implements ClassRoomRepository {
	@Override
	public void addClassRoom(ClassRoom item) {
		getHibernateTemplate().save(item);
	}

	@Override
	public void deleteClassRoom(ClassRoom item) {
		getHibernateTemplate().delete(item);
	}

	@Override
	public List<ClassRoom> findAll(String condition) {
		// Appends condition after "where 1=1 " with no null check and marks the query cacheable;
		// findAllClassRoom below maps a null condition to an empty fragment.
		Query query = getSession().createQuery("from ClassRoom s where 1=1 " + condition);
        query.setCacheable(true);
        return query.list();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ClassRoom> findAllClassRoom(String condition) {
		return getHibernateTemplate().find("from ClassRoom s where 1=1 " + (condition == null ? "" : condition));
	}
	
	@Override
	public ClassRoom findById(long id) {
		return (ClassRoom)getHibernateTemplate().get(ClassRoom.class, id);
	}

	@Override
	public void updateClassRoom(ClassRoom item) {
		getHibernateTemplate().saveOrUpdate(item);
	}
	
	@Override
	public ClassRoom findById(long id, boolean loadSeats) {
		// An unknown id yields null, and the seat step is skipped.
		ClassRoom item = (ClassRoom)getHibernateTemplate().get(ClassRoom.class, id);
        if (item != null) {
            List<ClassSeat> seats = item.getClassSeats();
            // touch the first seat so the lazy collection is initialised
            if (seats.size() != 0) {
            	seats.get(0).getClassSeatId();
            }
        }
		return item;
	}

	@Override
	public List<String> findRoomNos(final Long id) {
		// Runs native SQL against tbl_class_room; a null id returns every distinct room number,
		// otherwise only rows whose examNodeId equals id, bound as positional parameter 0.
		return getHibernateTemplate().execute(new HibernateCallback<List<String>>() {
			@Override
			public List<String> doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuilder sb = new StringBuilder();
				sb.append("select distinct classRoomNo from tbl_class_room");
				if (id != null) {
					sb.append(" where examNodeId=?");
				}
				Query query = session.createSQLQuery(sb.toString());
				if (id != null) {
					query.setParameter(0, id, Hibernate.LONG);
				}
				// The transformer keeps only the first column of each row, so the result is a flat
				// list of room numbers rather than one-element arrays.
				query.setResultTransformer(new ResultTransformer() {
					@Override
					public Object transformTuple(Object[] tuple, String[] aliases) {
						return tuple[0];
					}
					@SuppressWarnings("rawtypes")
					@Override
					public List transformList(List collection) {
						return collection;
					}
				});
				return query.list();
			}
		});
	}
}
