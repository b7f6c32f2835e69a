/*
 * Drives the role screens at /sys/role.do through a web client logged in as admin, then checks
 * both the returned page text and the database rows. One test takes a freshly named role through
 * insert, duplicate refusal, function listing, rights assignment, update, user listing and
 * deletion. A second test logs in as an ordinary user and checks that a rights assignment is both
 * refused and leaves no row behind.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** S6: roles and rights (RoleAction): insert, duplicate name, functions, update, users, delete; only a sysadmin assigns rights. */
public class S6RoleIT {

    @Test
    public void roleLifecycle() throws Exception {
        // The nanoTime suffix gives each run its own role name, so the duplicate-name check below
        // only ever meets the row this test inserted.
        String name = "s6r" + System.nanoTime();
        WebClient admin = new WebClient().loginAdmin();
        admin.post("/sys/role.do", "method", "insert", "role.roleName", name, "role.level", "3", "role.roleType", "UnLocked");
        assertTrue(admin.body, admin.body.contains("新增记录成功"));
        // The generated roleId is read back by name and reused as the key in every later post and
        // query.
        Object id = Db.one("SELECT roleId FROM tbl_role WHERE roleName = ?", name);
        // This post repeats the name but uses another level, so the refusal can only come from the
        // name.
        admin.post("/sys/role.do", "method", "insert", "role.roleName", name, "role.level", "4");
        assertTrue(admin.body, admin.body.contains("角色名称[" + name + "]已存在"));

        // The role's function page must offer function 101 as a funcIDs checkbox.
        admin.post("/sys/role.do", "method", "findRoleFunctions", "pkCheckBoxs", id);
        assertTrue(admin.body, admin.body.contains("name=\"funcIDs\" value=\"101\""));
        // Two funcIDs values are sent, which is why exactly two tbl_role_menu rows are expected
        // further down.
        admin.post("/sys/role.do", "method", "assignFuncRights", "role.roleId", id, "role.roleName", name, "funcIDs", "1", "funcIDs", "104");
        assertTrue(admin.body, admin.body.contains("分配角色功能权限成功"));
        // The role is renamed to name plus "b". The log check below still uses the old name,
        // because the assignment was logged before this rename.
        admin.post("/sys/role.do", "method", "update", "role.roleId", id, "role.roleName", name + "b", "role.level", "4", "role.roleType", "UnLocked");
        assertTrue(admin.body, admin.body.contains("修改记录成功"));
        // The query selects the level column rather than a count, so this asserts that the update
        // stored level 4.
        assertEquals(4L, Db.count("SELECT level FROM tbl_role WHERE roleId = ?", id));
        assertEquals(2L, Db.count("SELECT count(*) FROM tbl_role_menu WHERE roleId = ?", id));
        assertEquals(1L, Db.count("SELECT count(*) FROM tbl_sysLog WHERE eventDesc = ?", "分配角色(" + name + ")功能权限"));

        // Role 1's user list must contain the administrator account.
        admin.post("/sys/role.do", "method", "selectRoleUsersCollection", "pkCheckBoxs", "1");
        assertTrue(admin.body, admin.body.contains("administrator"));

        // roles 1 and 2 are kept
        admin.post("/sys/role.do", "method", "deleteMultiRecords", "pkCheckBoxs", id, "pkCheckBoxs", "2");
        // Two keys are posted but only one deletion is reported, which matches role 2 still being
        // present afterwards.
        assertTrue(admin.body, admin.body.contains("成功删除1条记录"));
        assertEquals(0L, Db.count("SELECT count(*) FROM tbl_role WHERE roleId = ?", id));
        assertEquals(1L, Db.count("SELECT count(*) FROM tbl_role WHERE roleId = 2"));
        // The role's tbl_role_menu rows go away together with the role.
        assertEquals(0L, Db.count("SELECT count(*) FROM tbl_role_menu WHERE roleId = ?", id));
    }

    @Test
    public void onlySysAdminAssignsRights() throws Exception {
        String loginId = "s6u" + System.nanoTime();
        // The user gets 4 as newUser's role argument, and logs in with the pw1234 password that
        // newUser sets.
        S4UserAdminIT.newUser(new WebClient().loginAdmin(), loginId, 4);
        WebClient web = new WebClient().login(loginId, "pw1234");
        web.post("/sys/role.do", "method", "assignFuncRights", "role.roleId", "3", "funcIDs", "101");
        assertTrue(web.body, web.body.contains("您没有权限进行角色的权限操作"));
        // No rights row may exist for role 3 and menu 101 after the refusal.
        assertEquals(0L, Db.count("SELECT count(*) FROM tbl_role_menu WHERE roleId = 3 AND menuId = 101"));
    }
}
