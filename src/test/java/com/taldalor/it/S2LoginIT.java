/*
 * Checks console login and logout through WebClient.login. A good login redirects to /sys/main.do
 * and records lastLoginDate, and after logout the main page shows the login form again. A wrong
 * password stays on the login page with its error, and an unknown user gets no console.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** S2: console login through the login page's action, a wrong password rejected, logout closes the session. */
public class S2LoginIT {

    @Test
    public void loginOpensConsoleAndLogoutClosesIt() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        assertEquals(302, web.status);
        assertTrue(web.location, web.location.contains("/sys/main.do"));
        assertNotNull(Db.one("SELECT lastLoginDate FROM tbl_sysUser WHERE loginId = ?", "administrator"));

        web.get("/sys/main.do", "method", "main");
        assertTrue(web.body, web.body.contains("/sys/user.do?method=selectCollection"));

        web.get("/login.do", "method", "logout");
        web.get("/sys/main.do", "method", "main");
        assertTrue(web.body.contains("loginForm"));
    }

    @Test
    public void wrongPasswordOrUnknownUserIsRejected() throws Exception {
        WebClient web = new WebClient().login("administrator", "wrong-password");
        assertEquals(200, web.status);
        assertTrue(web.body, web.body.contains("loginForm") && web.body.contains("用户名或密码错误"));

        // The same client is reused after the failed login, so the main page showing the login
        // form proves the unknown user got no session either.
        web.login("no-such-user", "admin123");
        web.get("/sys/main.do", "method", "main");
        assertTrue(web.body.contains("loginForm"));
    }
}
