package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** X1: the student logs in with exam number and password (the certId), and logs off. */
public class X1StudentLoginIT {

    @Test
    public void loginOpensStudentHomeAndLogoffClosesIt() throws Exception {
        ExamData d = ExamData.create("X1");
        WebClient web = d.login();
        assertTrue(web.body, web.body.contains("考生主页") && web.body.contains(d.examCertId));
        assertNotNull(Db.one("SELECT loginTime FROM tbl_examStudent WHERE studentId = ?", d.studentId));

        web.get("/exam/login.do", "method", "logoff");
        assertTrue(web.body.contains("考生登录"));
        web.ajax(true).post("/exam/main.do", "method", "detectEnded");
        assertEquals(403, ExamData.json(web.body).get("state").getAsInt());
    }

    @Test
    public void wrongPasswordOrUnknownNumberIsRejected() throws Exception {
        ExamData d = ExamData.create("X1");
        WebClient web = new WebClient();
        web.post("/exam/login.do", "method", "login", "examCertId", d.examCertId, "passwd", "wrong");
        assertTrue(web.body, web.body.contains("请检查学号或密码是否正确"));
        web.post("/exam/login.do", "method", "login", "examCertId", d.examCertId + "none", "passwd", d.passwd);
        assertTrue(web.body, web.body.contains("系统中无此学号"));
        web.get("/exam/main.jsp");
        assertTrue(web.body.contains("考生登录"));
    }
}
