/*
 * Checks the online update flow at /acc369/svr.do. Each post returns a taskId, and the test then
 * polls that task's progress bar with U1AppUpdateIT.bar. The admin first checks for an update,
 * then applies it and confirms the new tbl_version row, and finally tries again once the package
 * is used up. A user created straight in the database with role 2 gets only the short check reply.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldalor.util.DesEncrypter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * U2: the online update check and apply through /acc369/svr against the 369 stand-in, which answers with the
 * package it serves (version 9.0.0); a user without the update right (menu 110050080) only learns that there is one.
 */
public class U2NetUpdateIT {

    @Test
    public void checkFindsThePackageAndUpdateAppliesIt() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        // force=true asks for the check whether or not one ran recently.
        web.post("/acc369/svr.do", "method", "checkVer", "force", "true");
        String bar = U1AppUpdateIT.bar(web, taskId(web.body));
        // ut "2" arrives together with the offered version 9.0.0.
        assertTrue(bar, bar.contains("\"ut\":\"2\"") && bar.contains("\"version\":\"9.0.0\""));

        web.post("/acc369/svr.do", "method", "update");
        bar = U1AppUpdateIT.bar(web, taskId(web.body));
        assertTrue(bar, bar.contains("升级完成") && bar.contains("\"success\":true"));
        // The newest tbl_version row, by its verionId column, must be the applied version.
        assertEquals("9.0.0", Db.one("SELECT versionName FROM tbl_version ORDER BY verionId DESC LIMIT 1"));

        // the downloaded package is used up
        web.post("/acc369/svr.do", "method", "update");
        // The second apply finds no data file to update and fails.
        bar = U1AppUpdateIT.bar(web, taskId(web.body));
        assertTrue(bar, bar.contains("系统没有可更新数据文件") && bar.contains("\"success\":false"));
    }

    @Test
    public void userWithoutTheUpdateRightIsOnlyToldThereIsOne() throws Exception {
        String loginId = "u2_" + System.nanoTime();
        // The password is stored DES-encrypted, the same way the login compares it.
        Db.update("INSERT INTO tbl_sysUser (loginId, userName, password, userState, level) VALUES (?, 'U2', ?, 'UnLocked', 2)",
                loginId, new DesEncrypter().encrypt("u2pass"));
        // This INSERT ... SELECT links the new user to role 2 by its generated userId.
        Db.update("INSERT INTO tbl_user_role (userId, roleId) SELECT userId, 2 FROM tbl_sysUser WHERE loginId = ?", loginId);
        WebClient web = new WebClient().login(loginId, "u2pass");
        web.post("/acc369/svr.do", "method", "checkVer", "force", "true");
        String bar = U1AppUpdateIT.bar(web, taskId(web.body));
        // The whole reply is {"ut":"1"}, with no version details.
        assertTrue(bar, bar.contains("{\"ut\":\"1\"}"));
    }

    /**
     * Captures the quoted value after "taskId"; for example, {"taskId":"a1"} gives a1. If the key
     * is missing, the assertion fails with the full reply as its message.
     */
    static String taskId(String json) {
        Matcher m = Pattern.compile("\"taskId\":\"([^\"]+)\"").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }
}
