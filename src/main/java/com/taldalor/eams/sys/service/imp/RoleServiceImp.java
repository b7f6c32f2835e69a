/*
 * Implements the role service over RoleRepository and MenuRepository. Lookups with associations
 * load the role first, then read through its menus and users so those collections are filled
 * before the role is returned; assignRoleFunctions relies on this to replace the menu list.
 * Filtered listings build HQL fragments that the repository appends after "1=1", while findByLevel
 * builds a Hibernate Criteria instead.
 */
package com.taldalor.eams.sys.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.eams.sys.action.cond.RoleCond;
import com.taldalor.eams.sys.model.Menu;
import com.taldalor.eams.sys.model.Role;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.model.location.MenuRepository;
import com.taldalor.eams.sys.model.location.RoleRepository;
import com.taldalor.eams.sys.service.RoleService;
import com.taldalor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleServiceImp implements RoleService {

	@Autowired
	private RoleRepository roleRepository;
	@Autowired
	private MenuRepository menuRepository;
	
	public void addRole(Role role) {
		this.roleRepository.addRole(role);
	}

		
	/**
	 * Returns the role without loading its menus or users.
	 */
	public Role findRoleById(long roleId) {
		return this.findRoleById(roleId, false);
	}
	
	/**
	 * 根据角色Id查找角色, 并且查询相关联的用户和权限信息.
	 * @param roleId
	 * @param fetchAssociations
	 * @return
	 */
	
	public Role findRoleById(long roleId, boolean fetchAssociations) {
		// Reading each menu and user id walks both collections so they are loaded now. A null role
		// is returned as is.
		Role role = this.roleRepository.findRoleById(roleId);
		
		if (fetchAssociations && role != null) {
			List list_menus = role.getMenus();
			for (int i = 0; i < list_menus.size(); i++) {
				((Menu)list_menus.get(i)).getMenuId();
			}
			
			List list_users = role.getUsers();
			for (int i = 0; i < list_users.size(); i++) {
				((User)list_users.get(i)).getUserId();
			}
		}
		
		return role;	
	}

	/**
	 * Each non-blank field of the sample adds a condition: type by equality, name and remark as
	 * contains matches. An all-blank sample lists every role.
	 */
	public List<Role> findAll(Role role) {
		String where = "";
		if (!StringUtil.isNullOrBlank(role.getRoleType())) {
			where += " and roleType = " + DbUtil.fieldValue(role.getRoleType());
		}
		if (!StringUtil.isNullOrBlank(role.getRoleName())) {
			where += " and roleName like "
					+ DbUtil.fieldValue("%" + role.getRoleName() + "%");
		}
		if (!StringUtil.isNullOrBlank(role.getRemark())) {
			where += " and remark like "
					+ DbUtil.fieldValue("%" + role.getRemark() + "%");
		}

		return roleRepository.findAll(where);
	}

	public boolean isExistsRoleName(String roleName) {
		return this.isExistsRoleName(roleName,0);
	}
	
	/**
	 * roleId 0 excludes nothing. For example, roleName "admin" with roleId 7 is true only if a
	 * role other than 7 is named "admin".
	 */
	public boolean isExistsRoleName(String roleName, long roleId) {
		String where = "";
		if (roleId != 0) {
			where += " and roleId != " + DbUtil.fieldValue(roleId);
		}
		if (!StringUtil.isNullOrBlank(roleName)) {
			where += " and roleName = " + DbUtil.fieldValue(roleName);
		}
		return roleRepository.findAll(where).size() > 0;
	}

	public void updateRole(Role role) {
		this.roleRepository.updateRole(role);
	}

	public void deleteRole(Role role) {
		this.roleRepository.deleteRole(role);
	}

	public void assignRoleFunctions(long roleId, String[] menuIds)
	{
		// Associations are loaded first so that the existing menus list can be cleared and
		// refilled in place.
		Role role = this.findRoleById(roleId,true);
		
		List menus = role.getMenus();
		menus.clear();
		
		List users = role.getUsers();
		
		for ( int i = 0 ; i < menuIds.length; i++)
		{
			// Each id must parse as a long; otherwise Long.parseLong throws NumberFormatException
			// before the role is saved.
			long menuId = Long.parseLong(menuIds[i]);
			menus.add(this.menuRepository.findMenuById(menuId));
		}
		
		// The same lists are set back and the role is saved with saveOrUpdate through addRole. As
		// a result, menuIds becomes the role's full menu set and the users stay unchanged.
		role.setMenus(menus);
		role.setUsers(users);
		this.roleRepository.addRole(role);
	}
	
	@Override
	public List<Role> findAll(String where) {
		
		return this.roleRepository.findAll(where);
	}
	



	public List<User> findRoleUsersById(long roleId) {
		Role role = this.findRoleById(roleId);
		if (role == null) return new ArrayList<User>();
		// iterator() forces the users collection to load before it is returned; a missing role
		// gives an empty list instead.
		role.getUsers().iterator();
		return role.getUsers();
	}
	
	/**
	 * Runs the same repository query as findAll(String).
	 */
	public List<Role>findAllBySqlWhere(String where)
	{
		return this.roleRepository.findAll(where);
	}

	@SuppressWarnings("unchecked")
	public List<Role> findByLevel(RoleCond cond)
	{
		// With a null cond there are no restrictions and every role is returned. Otherwise level
		// must be at least cond's level, and roleType and roleName add exact matches only when
		// they are non-empty.
		Criteria criteria = this.roleRepository.createCriteria(Role.class);
		if (cond != null) {
			criteria.add(Restrictions.ge("level", cond.getLevel()));
			if (cond.getRoleType() != null && cond.getRoleType().length() > 0) {
				criteria.add(Restrictions.eq("roleType", cond.getRoleType()));
			}
			if (cond.getRoleName() != null && cond.getRoleName().length() > 0) {
				criteria.add(Restrictions.eq("roleName", cond.getRoleName()));
			}
		}
		return criteria.list();
	}
}
