package com.taldalor.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** S3: the main page shows the menus of the logged-in user's roles (here a question admin's, role level 2). */
public class S3MainMenuIT {

    @Test
    public void mainPageShowsOnlyTheRolesMenus() throws Exception {
        String loginId = "s3q" + System.nanoTime();
        S4UserAdminIT.newUser(new WebClient().loginAdmin(), loginId, 2);

        WebClient web = new WebClient().login(loginId, "pw1234");
        web.get("/sys/main.do", "method", "main");
        assertTrue(web.body, web.body.contains("/nopaper/examSubject.do?method=selectCollection"));
        assertFalse(web.body.contains("/sys/user.do"));
    }
}
