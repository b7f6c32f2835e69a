/*
 * Defines user operations: adding users, optionally with an operator and users and roles strings,
 * and lookups by id or login id with optional role loading. It also covers login and password
 * checks, role and class assignment, listings by sample, where clause or role level, a paged
 * search, and saving through an Updater. Outer-user variants sit beside most of the plain ones.
 */
package com.taldalor.eams.sys.service;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.sys.action.cond.UserCond;
import com.taldalor.eams.sys.model.User;
import com.taldalor.exam.Updater;

import java.util.List;

public interface UserService {
	public void addUser(User user, User operator, String users, String roles);
	
	public void addOuterUser(User user, User operator, String users, String roles);

	/*
	 * 登陆注册部分
	 */
	public void addUser(User user);
	
	/*
	 * 根据用户ID查找用户信息
	 */
	public User findUserById(long userId);
	
	/*
	 * 根据用户ID查找用户信息,并且查询其角色信息
	 */
	public User findUserById(long userId, boolean fetchRoles);
	
	/**
	 * 根据用户Id查询出外部用户信息
	 * @param userId
	 * @param fetchRoles
	 * @return
	 */
	User findOuterUserById(long userId, boolean fetchRoles);
	
	/*
	 * 根据系统登录ID查找用户信息
	 */
	public User findUserByLoginId(String loginId);
	
	/*
	 * 根据系统登录ID查找用户信息,并且查询其角色信息
	 */
	public User findUserByLoginId(String loginId, boolean fetchRoles);
	
	/*
	 * 判断用户登陆信息是否合法
	 */
	public boolean userLogin(User user);
	
	/**
	 * 外部用户登录系统
	 * @param user
	 * @return
	 */
	public boolean userOuterLogin(User user);
	
	/**
	 * 校验系统用户密码修改是否合法
	 * @param newUser
	 * @return
	 */
	public boolean validatePWD(User newUser);

	/*
	 * 查找所有用户
	 */
	public List<User> findAll(User user);
	
	/*
	 * 根据用户信息，更新用户信息
	 */
	public void updateUser(User user);
	
	/*
	 * 根据用户编号删除用户
	 */
	public void deleteUser(User user);
	
	/*
	 * 为用户分配角色
	 */
	public void assignUserRoles(long userId, String[] roleIds);
	
	/**
	 * classIds arrive as strings, in the same form as roleIds in assignUserRoles.
	 */
	public void assignUserClasses(long userId, String[] classIds);
	
	public long findUserByIdMinRole(long userId);
	
	public User findUserAdministrator(String loginId);
	
	/**
	 * The list is narrowed by minLevel, roleType and notInRoleId on top of what vo holds.
	 */
	public List<User> findAllByVoAndlistRoleMinLong(User vo, long minLevel, String roleType, String notInRoleId);
	
	/**
	 * @描述 外部用户查询方法
	 * @param vo
	 * @param minLevel
	 * @param roleType
	 * @param notInRoleId
	 * @return
	 */
	List<User> findOuterAllByVoAndlistRoleMinLong(User vo, long minLevel,
			String roleType, String notInRoleId);
	
	/*
	 * 根据 where 条件查询用户
	 */
	public List<User>findAllBySqlWhere(String where);
	
	
	PagingDataContainer findPage(int pageNo,int pageSize,UserCond cond);
	
	public User save(User user);
	
	public void executeUpdater(Updater updater);
}
