/*
 * Declares persistence operations for User entities: add, update, delete, lookups by id or login
 * id, a filtered listing and paged queries. A caller builds a Hibernate Criteria with
 * createCriteria and passes it to findPage with a page number and page size; update applies an
 * Updater and returns an int.
 */
package com.taldalor.eams.sys.model.location;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.sys.model.User;
import com.taldalor.exam.Updater;

import java.util.List;

import org.hibernate.Criteria;

public interface UserRepository {

	public abstract void addUser(User user);

	public abstract void updateUser(User user);

	public abstract void deleteUser(User user);

	public abstract List<User> findAll(String where);

	public abstract User findUserById(long userId);
	
	/**
	 * User is mapped with a READ_WRITE second-level cache; with fetchRoles set, this overload also
	 * loads the user's roles.
	 */
	public abstract User findUserById(long userId,boolean fetchRoles);

	public abstract User findUserByLoginId(String loginId);

	public abstract User findOuterUserByLoginId(String loginId);
	
	public abstract Criteria createCriteria(Class<?> entityClass);

	public abstract PagingDataContainer findPage(int pageNo, int pageSize,Criteria c);

	public int update(Updater updater);
}
