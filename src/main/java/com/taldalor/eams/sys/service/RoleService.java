/*
 * Defines role operations: create, read, update and delete, plus name-uniqueness checks and
 * loading a role with its menus and users. It also covers replacing a role's menus, listing a
 * role's users, and filtered listings by sample, where clause or level condition.
 */
package com.taldalor.eams.sys.service;

import com.taldalor.eams.sys.action.cond.RoleCond;
import com.taldalor.eams.sys.model.Role;
import com.taldalor.eams.sys.model.User;

import java.util.List;

public interface RoleService {

	// 添加角色信息
	public void addRole(Role role);
	// 根据角色ID查找角色信息
	public Role findRoleById(long roleId);
	// 查找所有角色
	public List<Role> findAll(Role role);
	// 更新角色信息
	public void updateRole(Role role);
	// 删除角色信息
	public void deleteRole(Role role);
	// 校验角色名称是否存在
	public boolean isExistsRoleName(String roleName);

	// 到达修改角色名称唯一验证
	public Role findRoleById(long roleId, boolean fetchAssociatons);
	/**
	 * roleId is the role to leave out of the check, so a role being edited does not clash with its
	 * own name; 0 leaves none out.
	 */
	public boolean isExistsRoleName(String roleName, long roleId);
	
	public void assignRoleFunctions(long roleId, String[] menuIds);
	//得到角色的所有用户
	public List<User>findRoleUsersById(long roleId);
	
	public List<Role>findAllBySqlWhere(String where);
	// 根据 where 条件查询角色
	public List<Role> findAll(String where);
	
	public List<Role>findByLevel(RoleCond cond);
}
