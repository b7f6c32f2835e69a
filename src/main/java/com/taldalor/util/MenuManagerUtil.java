/*
 * Reads the logged-in user's child menus for a parent id, either returning them as a list or
 * writing them as a JavaScript array statement for a tree widget.
 */
package com.taldalor.util;

import com.taldalor.eams.sys.model.Menu;
import com.taldalor.eams.sys.model.User;

import java.util.Iterator;
import java.util.List;

/**
 * 菜单管理工具类
 */
public class MenuManagerUtil {

    /**
     * 生成菜单树的JavaScript数组
     * @param basePath basePath
     * @param homeId  homeId
     * @param user 登入用户模型
     * @return 菜单树数组的JavaScript语句
     */
    public String createMenuHtmlArray(final String basePath, final String homeId, final User user) {
        // homeId must be numeric here; unlike getMenuArray there is no default, so null or blank
        // text throws NumberFormatException.
        int homeid = Integer.parseInt(homeId);
        List<Menu> list = user.getChildMenusByParent(homeid);
        StringBuffer menu = new StringBuffer(" var tree_node=new Array (");
        int i = 0;
        for (Menu menuModule : list) {
            i++;
            // The entry whose id equals homeId is written as the root node: it starts with 0, its
            // URL falls back to an empty string when null, and it ends with -1. All other entries
            // start with 2.
            if (menuModule.getMenuId() == Long.valueOf(homeId).longValue()) {
                menu.append("0,")
                    .append("\"").append(menuModule.getMenuName()).append("\",")
                    .append("\"\",\"\",\"\",\"\",3,\"\",")
                    .append("\"")
                    .append(menuModule.getMenuUrl() == null ? "" : basePath + menuModule.getMenuUrl())
                    .append("\",")
                    .append("\"main\",-1,");
            } else {
                menu.append("2,")
                    .append("\"").append(menuModule.getMenuName()).append("\",")
                    .append("\"\",\"\",\"\",3,\"\",")
                    .append("\"")
                    .append(basePath + menuModule.getMenuUrl())
                    .append("\",")
                    .append("\"main\",");
                // i counts entries visited so far, so only the final list element gets the extra
                // "1,5"; if that last element is the root, nothing extra is added.
                if (i == list.size()) {
                    menu.append("1,5"); //子菜单最后一行特殊处理,显示左上叫边
                }
            }
        }
        // Each entry ends with a comma after its last field, so the closing ")" follows whatever
        // the final entry wrote.
        menu.append(");");
        return menu.toString();
    }

    /**
     * 获取子菜单
     * @param basePath basePath
     * @param homeId homeId
     * @param user 登入用户模型
     * @return 子菜单List
     */
    public List<Menu> getMenuArray(final String basePath, String homeId, final User user) {
        // Null or blank homeId falls back to parent id 0; other non-numeric text still throws
        // NumberFormatException.
        if (StringUtil.isNullOrBlank(homeId)) {
            homeId = "0";
        }
        int homeid = Integer.parseInt(homeId);
        return user.getChildMenusByParent(homeid);
    }

}
