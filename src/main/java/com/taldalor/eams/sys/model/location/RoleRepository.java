/*
 * Declares persistence operations for Role entities, including a listing filtered by a where
 * string and a Hibernate Criteria factory for building custom queries.
 */
package com.taldalor.eams.sys.model.location;

import com.taldalor.eams.sys.model.Role;

import java.util.List;

import org.hibernate.Criteria;

public interface RoleRepository {

	public abstract void addRole(Role role);

	public abstract void updateRole(Role role);

	public abstract void deleteRole(Role role);

	public abstract List<Role> findAll(String where);

	public abstract Role findRoleById(long id);
	
	public abstract Criteria createCriteria(Class<?> entityClass);

}
