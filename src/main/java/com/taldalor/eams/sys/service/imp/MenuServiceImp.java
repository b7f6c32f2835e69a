/*
 * Implements the menu service on top of MenuRepository. Most methods pass straight through.
 * findAll(Menu) and isExistsMenuName build an HQL where fragment that the repository appends after
 * "1=1", and updates go through the repository's saveOrUpdate path.
 */
package com.taldalor.eams.sys.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.eams.sys.model.Menu;
import com.taldalor.eams.sys.model.location.MenuRepository;
import com.taldalor.eams.sys.service.MenuService;
import com.taldalor.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MenuServiceImp implements MenuService{

	private @Autowired MenuRepository menuRepository;
	
	public void addMenu(Menu menu) {
		this.menuRepository.addMenu(menu);
	}

	public Menu findMenuById(long menuId) {
		return this.menuRepository.findMenuById(menuId);
	}

	public List<Menu> findMenuByParentId(long parentId) {
		return this.menuRepository.findMenuByParentId(parentId);
	}

	/**
	 * Only non-blank fields of the sample become conditions, with name and remark as contains
	 * matches. For example, menuType "A" with blank name and remark gives " and menuType = " plus
	 * the formatted value, followed by "order by menuId".
	 */
	public List<Menu> findAll(Menu menu) {
		
		String where = "";
		if (!StringUtil.isNullOrBlank(menu.getMenuType())) {
			where += " and menuType = " + DbUtil.fieldValue(menu.getMenuType());
		}
		if (!StringUtil.isNullOrBlank(menu.getMenuName())) {
			where += " and menuName like "
					+ DbUtil.fieldValue("%" + menu.getMenuName() + "%");
		}
		if (!StringUtil.isNullOrBlank(menu.getRemark())) {
			where += " and remark like "
					+ DbUtil.fieldValue("%" + menu.getRemark() + "%");
		}
		where += "order by menuId";
		return menuRepository.findAll(where);
	}

	@Override
	public List<Menu> findAll(String where) {
		return this.menuRepository.findAll(where);
	}
	
	public boolean isExistsMenuName(String menuName) {
		return isExistsMenuName(menuName, 0);
	}

	/**
	 * Checks for menus other than menuId whose name equals menuName. With a blank name only the id
	 * filter applies, so any other menu makes the result true.
	 */
	public boolean isExistsMenuName(String menuName, long menuId) {
		String where = "";
		if (menuId != 0) {
			where += " and menuId != " + DbUtil.fieldValue(menuId);
		}
		if (!StringUtil.isNullOrBlank(menuName)) {
			where += " and menuName = " + DbUtil.fieldValue(menuName);
		}
		return menuRepository.findAll(where).size() > 0;
	}

	/**
	 * Delegates to addMenu, so the change is stored with saveOrUpdate rather than through the
	 * repository's updateMenu.
	 */
	public void updateMenu(Menu menu) {
		this.menuRepository.addMenu(menu);
	}

	public void deleteMenu(Menu menu) {
		this.menuRepository.deleteMenu(menu);
	}
}
