package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** S1: the webapp starts from web.xml against the database and serves the login page; the login gate works. */
public class S1StartIT {

    @Test
    public void loginPageIsServed() throws Exception {
        WebClient web = new WebClient();
        web.get("/login.jsp");
        assertEquals(200, web.status);
        assertTrue(web.body.contains("loginForm"));
    }

    @Test
    public void anonymousRequestIsSentToLoginPage() throws Exception {
        WebClient web = new WebClient();
        web.get("/sys/user.do", "method", "selectCollection");
        assertEquals(200, web.status);
        assertTrue(web.body, web.body.contains("loginForm"));

        web.ajax(true).get("/sys/user.do", "method", "selectCollection");
        assertTrue(web.body, web.body.contains("\"state\":403"));
    }
}
