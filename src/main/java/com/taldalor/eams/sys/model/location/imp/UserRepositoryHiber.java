/*
 * Persists and queries User entities through the inherited Hibernate template and session.
 * Login-id lookups bind the id as a positional parameter and return the first match, or null when
 * there is none. The fetchRoles overload builds on findUserById and touches the roles collection
 * so that it is loaded before the caller uses it.
 */
package com.taldalor.eams.sys.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.SysConstants;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.model.location.UserRepository;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class UserRepositoryHiber extends BaseHibernateRepository implements
		UserRepository {

	
	public void addUser(User user) {
		getHibernateTemplate().saveOrUpdate(user);
	}

	public User findUserById(long userId) {
	    return (User)this.getHibernateTemplate().get(User.class, userId);
	}
	
	/**
	 * The query is marked cacheable; if several users share a login id, the first row returned
	 * wins.
	 */
	public User findUserByLoginId(String loginId) {
		Query query=this.getSession().createQuery("from User where loginId = ?");
		query.setString(0, loginId);
		query.setCacheable(true);
		List list = query.list();
		if(list.size() == 0)
		{
			return null;
		} else
		{
			return (User)list.get(0);
		}
	}

	public void deleteUser(User user) {
		this.getHibernateTemplate().delete(user);
	}

	public List<User> findAll(String where) {
		Query que = getSession().createQuery("from User where 1=1 "+where);
		que.setCacheable(true);
		return que.list();
	}

	public void updateUser(User user) {
		this.getHibernateTemplate().merge(user);
	}

	@Override
	public User findUserById(long userId, boolean fetchRoles) {
		User user = findUserById(userId);
		if(fetchRoles && user != null)
		{
			// Calling iterator() forces the roles collection to load now; the iterator itself is
			// discarded.
			user.getRoles().iterator();			
		}
		return user;
	}
	
	SysConstants sysConstants = new SysConstants();
	
	@Override
	public User findOuterUserByLoginId(String loginId) {
		// Unlike findUserByLoginId, this matches only users whose userPosition is '3' or '2', and
		// the query is not marked cacheable.
		Query query=this.getSession().createQuery("from User where loginId = ? and (userPosition = '3' or userPosition = '2')");
		query.setString(0, loginId);
		List list = query.list();
		if(list.size() == 0)
		{
			return null;
		} else
		{
			return (User)list.get(0);
		}
	}
}
