/*
 * Persists and queries Menu entities through the inherited Hibernate template. Each method is a
 * single template call, and the HQL lookups return matching Menu rows as lists.
 */
package com.taldalor.eams.sys.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.sys.model.Menu;
import com.taldalor.eams.sys.model.location.MenuRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class MenuRepositoryHiber extends BaseHibernateRepository implements
		MenuRepository {

	public void addMenu(Menu menu) {
		this.getHibernateTemplate().saveOrUpdate(menu);	
	}

	/**
	 * Runs an HQL query with menuId bound as the positional parameter rather than a get by key. An
	 * empty result gives null; otherwise the first row is returned.
	 */
	public Menu findMenuById(long menuId) {
		List list = this.getHibernateTemplate().find("from Menu where menuId = ?", menuId);
		if(list.size() == 0)
		{
			return null;
		}
		return (Menu)list.get(0);
	}

	public void deleteMenu(Menu menu) {
		this.getHibernateTemplate().delete(menu);
	}

	/**
	 * The where text is appended right after "1=1 ", so it must be empty or begin with a clause
	 * such as " and ..." or "order by ...".
	 */
	public List<Menu>findAll(String where)
	{
		return this.getHibernateTemplate().find("from Menu where 1=1 " + where);
	}

	public void updateMenu(Menu menu) {
		this.getHibernateTemplate().update(menu);
	}

	public List<Menu> findMenuByParentId(long parentId) {
		return this.getHibernateTemplate().find("from Menu where parentId = ?", parentId);
	}

}
