package com.taldalor.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** S3: the main page shows the menus of the logged-in user's roles (here a question admin's, role level 2). */
public class S3MainMenuIT {

    @Test
    public void mainPageShowsOnlyTheRolesMenus() throws Exception {
        String loginId = "s3q" + System.nanoTime();
        WebClient admin = new WebClient().loginAdmin();
        admin.postJson("/sys/user.do?method=save", "{\"loginId\":\"" + loginId + "\",\"userName\":\"s3\",\"password\":\"pw1234\","
                + "\"confirmPassword\":\"pw1234\",\"userState\":\"UnLocked\",\"roles\":[{\"roleId\":2}]}");
        assertTrue(admin.body, admin.body.contains("\"state\":0"));

        WebClient web = new WebClient().login(loginId, "pw1234");
        web.get("/sys/main.do", "method", "main");
        assertTrue(web.body, web.body.contains("/nopaper/examSubject.do?method=selectCollection"));
        assertFalse(web.body.contains("/sys/user.do"));
    }
}
