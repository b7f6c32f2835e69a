package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

/** X12: the older exam screens: login with the exam number, the answer sheet, answers, score, submit, the practical part. */
public class X12OldScreensIT {

    @Test
    public void olderScreensTakeTheExam() throws Exception {
        ExamData d = ExamData.create("X12");
        long sheet = d.oldSheet(d.subjectId);
        WebClient web = new WebClient();
        web.get("/Module/NoPaper/login_withExamCert.jsp");
        assertTrue(web.body, web.body.contains("/exam/examineeLogin.do"));
        web.post("/exam/examineeLogin.do", "method", "login", "examCertId", d.examCertId, "passwd", d.passwd);
        assertTrue(web.body, web.body.contains("submitPaper") && web.body.contains(d.tag));

        JsonObject r = ExamData.json(web.post("/exam/handler.do", "method", "getExamAnswerPaperAndMemu", "answerPaperId", sheet));
        assertEquals(4, r.getAsJsonObject("examAnswerPaper").getAsJsonArray("examAnswers").size());
        assertTrue(web.body, r.get("examPaperMenu").getAsString().contains("单项选择题") && web.body.contains("singleSelect题"));

        change(web, d, sheet, "singleSelect", "answerValue", d.id("singleSelectA"));
        change(web, d, sheet, "multiSelect", "answerValue", d.id("multiSelectA") + "," + d.id("multiSelectC"));
        change(web, d, sheet, "fill", "answerValue", d.id("fillA"), "optionValue", "100");
        web.post("/exam/handler.do", "method", "markQuestion", "answerId", answer(d, sheet, "judge"), "flag", "true");
        web.post("/exam/handler.do", "method", "getMarkedAnswerList", "answerPaperId", sheet);
        assertTrue(web.body, web.status == 200 && web.body.contains("\"examAnswerId\":" + answer(d, sheet, "judge")));
        web.post("/exam/handler.do", "method", "getExamAnswerCard", "answerPaperId", sheet);
        assertTrue(web.body, web.body.contains("done") && web.body.contains("marked"));

        assertEquals("4.0", web.post("/exam/handler.do", "method", "calculateScore", "answerPaperId", sheet));
        assertEquals("1", web.post("/exam/handler.do", "method", "checkBeforeSubmit", "answerPapaerId", sheet));
        web.post("/exam/examination.do", "method", "submitPaper");
        assertTrue(web.body, web.body.contains("已交卷") && web.body.contains("成绩：4.0"));
        assertEquals("IngearRefer", Db.one("SELECT examInfoStatus FROM tbl_studentexaminfo WHERE examineeId = ?", sheet));
        assertEquals(1, Db.count("SELECT count(*) FROM tbl_studentexam_history WHERE examineeId = ? AND hisGrade = 4", sheet));
    }

    @Test
    public void practicalPartIsScoredThroughTheKingdeeCallback() throws Exception {
        ExamData d = ExamData.create("X12");
        // subject 3 is the one whose theory part the older screens hand on to the practical part
        Db.update("INSERT IGNORE INTO tbl_examSubject (subjectId, subjectName, subjectNum) VALUES (3, '初级会计电算化', '3')");
        long sheet = d.oldSheet(3);
        WebClient web = new WebClient();
        web.post("/exam/examineeLogin.do", "method", "login", "examCertId", d.examCertId, "passwd", d.passwd);
        change(web, d, sheet, "singleSelect", "answerValue", d.id("singleSelectA"));
        assertEquals("2.0", web.post("/exam/handler.do", "method", "calculateScore", "answerPaperId", sheet));
        web.post("/exam/examination.do", "method", "submitPaper");
        assertEquals("matterExam", Db.one("SELECT examInfoStatus FROM tbl_studentexaminfo WHERE examineeId = ?", sheet));

        // the Kingdee client on the student's machine opens its callback, the grade 5.5 hidden as SeriNo = 5.5² + 1234
        assertEquals("sucess", web.get("/exam/examination.do", "method", "skillExamCallback", "certId", d.passwd, "SeriNo", "1264.25"));
        WebClient admin = new WebClient().loginAdmin();
        admin.post("/nopaper/examinationConsole.do", "method", "paperDetail", "pkCheckBoxs", d.studentId);
        assertTrue(admin.body, admin.body.contains("<td>IngearRefer</td>") && admin.body.contains("<td>7.5</td>"));
        assertEquals(1, Db.count("SELECT count(*) FROM tbl_studentexam_history WHERE examineeId = ? AND hisGrade = 7.5", sheet));
        // nothing waits for a grade any more; a SeriNo of no number is taken as no grade
        assertEquals("null", web.post("/exam/handler.do", "method", "updateStudentOperateGrade", "certId", d.passwd, "operateGrade", "9"));
        assertEquals("sucess", web.get("/exam/examination.do", "method", "skillExamCallback", "certId", d.passwd, "SeriNo", "x"));
        assertEquals(7.5, ((Number) Db.one("SELECT examGrade FROM tbl_examPaperAnswer WHERE examineeId = ?", sheet)).doubleValue(), 0.001);
    }

    @Test
    public void wrongPasswordOrNoExamIsRefused() throws Exception {
        ExamData d = ExamData.create("X12");
        WebClient web = new WebClient();
        web.post("/exam/examineeLogin.do", "method", "login", "examCertId", d.examCertId, "passwd", "wrong");
        assertTrue(web.body, web.body.contains("请检查学号或密码是否正确"));
        web.post("/exam/examineeLogin.do", "method", "login", "examCertId", d.examCertId, "passwd", d.passwd);
        assertTrue(web.body, web.body.contains("考试未开始"));
        // what follows the login page stays behind the student's gate
        web.post("/exam/examination.do", "method", "submitPaper");
        assertTrue(web.body, web.body.contains("/exam/login.do"));
    }

    private static long answer(ExamData d, long sheet, String type) throws Exception {
        return Db.count("SELECT examAnswerId FROM tbl_examAnswer WHERE examineeId = ? AND examQuestId = ?", sheet, d.id(type));
    }

    private static void change(WebClient web, ExamData d, long sheet, String type, Object... values) throws Exception {
        Object[] p = new Object[values.length + 6];
        p[0] = "method";
        p[1] = "changeAnswer";
        p[2] = "examAnswerId";
        p[3] = answer(d, sheet, type);
        p[4] = "optionType";
        p[5] = type;
        System.arraycopy(values, 0, p, 6, values.length);
        web.post("/exam/handler.do", p);
    }
}
