/*
 * Walks one outer user through /sys/outerUser.do as the administrator: insert, duplicate insert,
 * list, find, role assignment, class listing, update, login and delete. The user's id is read with
 * Db and passed to every later request in pkCheckBoxs or user.userId. Counts of tbl_user_role
 * after the update and of tbl_role after the delete show the roles assigned earlier remain.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** S5: outer-network users (OuterUserAction): insert, duplicate refused, list, update, roles, classes, delete. */
public class S5OuterUserIT {

    @Test
    public void outerUserLifecycle() throws Exception {
        String loginId = "s5o" + System.nanoTime();
        WebClient admin = new WebClient().loginAdmin();
        admin.post("/sys/outerUser.do", "method", "insert", "user.loginId", loginId, "user.userName", "o", "user.password", "pw1234");
        assertTrue(admin.body, admin.body.contains("新增记录成功"));
        // A new outer user must be stored with position 2 and state Locked. If no row matches, id
        // is null and the later requests fail.
        Object id = Db.one("SELECT userId FROM tbl_sysUser WHERE loginId = ? AND userPosition = '2' AND userState = 'Locked'", loginId);
        // A second insert with the same login id must be refused, and the message must name the
        // id.
        admin.post("/sys/outerUser.do", "method", "insert", "user.loginId", loginId, "user.userName", "o2", "user.password", "x");
        assertTrue(admin.body, admin.body.contains("登录ID[" + loginId + "]已存在"));

        admin.post("/sys/outerUser.do", "method", "selectCollection", "user.loginId", loginId);
        assertTrue(admin.body, admin.body.contains("value='" + id + "'"));
        admin.post("/sys/outerUser.do", "method", "findByPK", "pkCheckBoxs", id);
        // findByPK must put the stored password back into the form field.
        assertTrue(admin.body, admin.body.contains("value=\"pw1234\""));
        // Roles 5 and 6 are assigned, and the role list must then show role 6 checked.
        admin.post("/sys/outerUser.do", "method", "assignUserRoles", "user.userId", id, "user.userName", "o", "pkCheckBoxs", "5", "pkCheckBoxs", "6");
        assertTrue(admin.body, admin.body.contains("分配用户角色成功"));
        admin.post("/sys/outerUser.do", "method", "findUserRoles", "pkCheckBoxs", id);
        assertTrue(admin.body, admin.body.contains("value='6' onclick='clickCheckBoxInRow(this)' checked"));
        admin.post("/sys/outerUser.do", "method", "findUserClasses", "pkCheckBoxs", id);
        assertEquals(200, admin.status);

        // an edit keeps the user's roles
        admin.post("/sys/outerUser.do", "method", "update", "user.userId", id, "user.loginId", loginId, "user.userName", "renamed",
                "user.password", "pw5678", "user.userState", "UnLocked");
        assertTrue(admin.body, admin.body.contains("修改记录成功"));
        assertEquals("renamed", Db.one("SELECT userName FROM tbl_sysUser WHERE userId = ?", id));
        assertEquals(2L, Db.count("SELECT count(*) FROM tbl_user_role WHERE userId = ?", id));
        // The update unlocked the user and set pw5678, so it can now log in, and its main page
        // must list examDateManage.
        WebClient outer = new WebClient().login(loginId, "pw5678");
        outer.get("/sys/main.do", "method", "main");
        assertTrue(outer.body, outer.body.contains("/nopaper/examDateManage.do"));

        // deleting the user keeps the roles it had
        admin.post("/sys/outerUser.do", "method", "deleteMultiRecords", "pkCheckBoxs", id);
        // Exactly one record must be deleted: the user row is gone, while roles 5 and 6 remain in
        // tbl_role.
        assertTrue(admin.body, admin.body.contains("成功删除1条记录"));
        assertEquals(0L, Db.count("SELECT count(*) FROM tbl_sysUser WHERE userId = ?", id));
        assertEquals(2L, Db.count("SELECT count(*) FROM tbl_role WHERE roleId IN (5, 6)"));
    }
}
