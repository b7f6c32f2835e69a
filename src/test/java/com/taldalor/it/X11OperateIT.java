package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** X11: a subject with a practical part: after the theory part the student is handed to the Kingdee client. */
public class X11OperateIT {

    private static void param(String code, String value) throws Exception {
        new WebClient().loginAdmin().post("/nopaper/systemParam.do", "method", "insert", "systemParameter.paramCode", code,
                "systemParameter.paramValue", value, "systemParameter.paramType", "input");
    }

    @Test
    public void theorySubmitLeadsToThePracticalPart() throws Exception {
        ExamData d = ExamData.create("X11");
        param("OPERATE_TIME_" + d.subjectId, "10");
        WebClient web = d.enter();
        d.answer(web, "singleSelect", String.valueOf(d.id("singleSelectA")), "A");
        web.post("/exam/exam.do", "method", "submitPaper", "sid", d.studentId, "answerPaperId", d.answerPaperId(), "cid", d.consoleId());
        assertTrue(web.body, web.body.contains("进入实务操作"));
        web.get("/exam/exam.do", "method", "examMain", "id", d.studentId);
        assertTrue(web.body, web.body.contains("kis://localhost/N" + d.passwd + "?user=" + d.examCertId));
        assertEquals("TheoryRefer", ConsoleFixture.await("TheoryRefer", "SELECT examInfoStatus FROM tbl_studentexaminfo WHERE examineeId = ?",
                d.answerPaperId()));

        // the Kingdee client on the student's machine opens its callback, the grade 5.5 hidden as SeriNo = 5.5² + 1234
        assertEquals("sucess", web.get("/exam/examination.do", "method", "skillExamCallback", "certId", d.passwd, "SeriNo", "1264.25"));
        web.post("/exam/exam.do", "method", "detectScore", "id", d.studentId, "answerPaperId", d.answerPaperId());
        assertTrue(web.body, web.body.contains("\"value\":7.5,\"operate\":5.5"));
        assertEquals("IngearRefer", ConsoleFixture.await("IngearRefer", "SELECT examInfoStatus FROM tbl_studentexaminfo WHERE examineeId = ?",
                d.answerPaperId()));
        assertEquals(7.5, ((Number) Db.one("SELECT examGrade FROM tbl_examPaperAnswer WHERE examineeId = ?", d.answerPaperId()))
                .doubleValue(), 0.001);
    }

    @Test
    public void unknownProviderIsReported() throws Exception {
        ExamData d = ExamData.create("X11");
        param("OPERATE_TIME_" + d.subjectId, "10");
        param("OperateProvider" + d.subjectId, "nosuch");
        WebClient web = d.enter();
        web.post("/exam/exam.do", "method", "submitPaper", "sid", d.studentId, "answerPaperId", d.answerPaperId(), "cid", d.consoleId());
        web.get("/exam/exam.do", "method", "examMain", "id", d.studentId);
        assertTrue(web.body, web.body.contains("nosuch实务接口"));
    }
}
