/*
 * Checks the own-password change of a console user through two endpoints, baseManage.do and
 * examineeManage.do. Both share the same old-password check and the same success reply. The first
 * endpoint is sent a wrong old password, a new password equal to the old one, a password that is
 * too short, and finally a valid change. Each accepted change is confirmed by a fresh login with
 * the new password.
 */
package com.taldalor.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** S7: a console user changes the own password (BaseManageAction and ExamineeManageAction.updatePassword). */
public class S7PasswordIT {

    @Test
    public void passwordIsChangedAfterTheChecks() throws Exception {
        String loginId = "s7u" + System.nanoTime();
        // The returned user id is the user.userId every updatePassword post refers to.
        String id = S4UserAdminIT.newUser(new WebClient().loginAdmin(), loginId, 3);
        WebClient web = new WebClient().login(loginId, "pw1234");

        // A wrong old password is refused before the new password is examined at all.
        web.post("/nopaper/baseManage.do", "method", "updatePassword", "user.userId", id, "user.password", "wrong", "newPassword", "abcdef");
        assertTrue(web.body, web.body.contains("原密码不正确"));
        web.post("/nopaper/baseManage.do", "method", "updatePassword", "user.userId", id, "user.password", "pw1234", "newPassword", "pw1234");
        assertTrue(web.body, web.body.contains("新密码不能与原密码相同"));
        // "abc" has three characters, which is below the six-to-twenty range the message names.
        web.post("/nopaper/baseManage.do", "method", "updatePassword", "user.userId", id, "user.password", "pw1234", "newPassword", "abc");
        assertTrue(web.body, web.body.contains("新密码长度必须为6到20位"));
        // Only this post passes all three checks. The password becomes abcdef, as the login check
        // then confirms.
        web.post("/nopaper/baseManage.do", "method", "updatePassword", "user.userId", id, "user.password", "pw1234", "newPassword", "abcdef");
        assertTrue(web.body, web.body.contains("密码修改成功"));
        assertLogin(loginId, "abcdef");

        // The second endpoint is sent pw1234, which is no longer valid, so its refusal proves that
        // the first change really took effect.
        web.post("/nopaper/examineeManage.do", "method", "updatePassword", "user.userId", id, "user.password", "pw1234", "newPassword", "ghijkl");
        assertTrue(web.body, web.body.contains("原密码不正确"));
        web.post("/nopaper/examineeManage.do", "method", "updatePassword", "user.userId", id, "user.password", "abcdef", "newPassword", "ghijkl");
        assertTrue(web.body, web.body.contains("密码修改成功"));
        assertLogin(loginId, "ghijkl");
    }

    /**
     * Logs in with a new client and opens the main page. The login form's absence shows that the
     * session was accepted.
     */
    private static void assertLogin(String loginId, String password) throws Exception {
        WebClient web = new WebClient().login(loginId, password);
        web.get("/sys/main.do", "method", "main");
        assertFalse(web.body.contains("loginForm"));
    }
}
