/*
 * Defines menu operations: add, update and delete, lookup by id or parent id, and lists filtered
 * either by a sample Menu or by a raw where clause.
 */
package com.taldalor.eams.sys.service;

import com.taldalor.eams.sys.model.Menu;

import java.util.List;

public interface MenuService {
	/*
	 * 添加菜单
	 */
	public void addMenu(Menu menu);
	
	/*
	 * 根据菜单ID查找菜单
	 */
	public Menu findMenuById(long menuId);
	
	public List<Menu>findMenuByParentId(long parentId);
	
	public List<Menu>findAll(Menu menu);
	
	public List<Menu>findAll(String where);
	
	public void updateMenu(Menu menu);
	
	public void deleteMenu(Menu menu);

}
