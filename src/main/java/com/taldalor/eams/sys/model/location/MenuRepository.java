/*
 * Declares persistence operations for Menu entities: add, update, delete, lookup by id or parent
 * id, and a listing filtered by a where string.
 */
package com.taldalor.eams.sys.model.location;

import com.taldalor.eams.sys.model.Menu;

import java.util.List;

public interface MenuRepository{

    public abstract void addMenu(Menu menu);

    public abstract void updateMenu(Menu menu);

    public abstract void deleteMenu(Menu menu);

    public abstract List<Menu> findAll(String where);

    public abstract Menu findMenuById(long menuId);

    public abstract List<Menu> findMenuByParentId(long parentMenuId);

}
