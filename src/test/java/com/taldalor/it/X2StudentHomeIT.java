package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

/** X2: the student's home: open exams, change of password and of answer mode. */
public class X2StudentHomeIT {

    @Test
    public void examCenterListsOpenExamsAndSettingsChange() throws Exception {
        ExamData d = ExamData.create("X2");
        WebClient web = d.login();
        JsonObject r = ExamData.json(web.postJson("/exam/main.do?method=examCenter", "{\"name\":\"" + d.tag + "\"}"));
        assertEquals(1, r.get("totalCount").getAsInt());
        assertEquals(d.tag, r.getAsJsonArray("rows").get(0).getAsJsonObject().get("examName").getAsString());

        web.post("/exam/main.do", "method", "vendor", "vendor", "02");
        assertEquals("02", Db.one("SELECT vendor FROM tbl_examStudent WHERE studentId = ?", d.studentId));

        web.post("/exam/main.do", "method", "pwd", "p", d.passwd, "p1", "new1", "p2", "new2");
        assertTrue(web.body, web.body.contains("两次密码输入不一致"));
        web.post("/exam/main.do", "method", "pwd", "p", "wrong", "p1", "new1", "p2", "new1");
        assertTrue(web.body, web.body.contains("原密码输入不正确"));
        web.post("/exam/main.do", "method", "pwd", "p", d.passwd, "p1", "new1", "p2", "new1");
        assertEquals("new1", Db.one("SELECT certId FROM tbl_examStudent WHERE studentId = ?", d.studentId));
    }
}
