/*
 * Stores, loads and queries Role entities through the inherited Hibernate template and session.
 */
package com.taldalor.eams.sys.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.sys.model.Role;
import com.taldalor.eams.sys.model.location.RoleRepository;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class RoleRepositoryHiber extends BaseHibernateRepository implements
		RoleRepository {

	
	public void addRole(Role role) {
		getHibernateTemplate().saveOrUpdate(role);
	}

	/**
	 * Loads by primary key with get, which returns null when no role has that id.
	 */
	public Role findRoleById(long roleId) {
		return (Role)this.getHibernateTemplate().get(Role.class,roleId);
	}

	public void deleteRole(Role role) {
		this.getHibernateTemplate().delete(role);
	}

	/**
	 * Appends where after "1=1 " and marks the query cacheable for Hibernate's query cache.
	 */
	public List<Role> findAll(String where) {
		Query que = getSession().createQuery("from Role where 1=1 " + where);
		que.setCacheable(true);
		return que.list();
	}

	/**
	 * Uses merge, so the passed role's state is copied onto the persistent instance instead of
	 * reattaching the passed object itself.
	 */
	public void updateRole(Role role) {
		this.getHibernateTemplate().merge(role);
	}

}
