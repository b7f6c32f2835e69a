package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** X3: starting an exam builds the examinee in the background; a second call resumes it. */
public class X3LoadExamIT {

    @Test
    public void loadExamBuildsTheExamAndResumesIt() throws Exception {
        ExamData d = ExamData.create("X3");
        WebClient web = d.start();
        assertEquals(d.paperId, Db.count("SELECT paperId FROM tbl_examPaperAnswer WHERE studentId = ?", d.studentId));
        assertEquals("IngearAnswer", Db.one("SELECT examState FROM t2_consoleInfo WHERE studentId = ?", d.studentId));
        assertEquals("UnLogin", Db.one("SELECT examInfoStatus FROM tbl_studentexaminfo WHERE studentId = ? AND consoleInfoId = ?",
                d.studentId, d.consoleId()));
        assertEquals(1, Db.count("SELECT usedCount FROM tbl_examPaper WHERE paperId = ?", d.paperId));

        web.post("/exam/main.do", "method", "loadExam", "id", d.settingId, "vendor", "02");
        assertEquals(0, ExamData.json(web.body).get("state").getAsInt());
        web.post("/exam/main.do", "method", "loadExam", "id", d.settingId, "vendor", "99");
        assertTrue(web.body, web.body.contains("未实现的答题模式[99]"));
    }

    @Test
    public void noExamIsBuiltOutsideTheExamWindowOrBeyondTheAttempts() throws Exception {
        ExamData d = ExamData.create("X3");
        Db.update("UPDATE t2_examSetting SET beginDate = now() + interval 1 day WHERE ID = ?", d.settingId);
        WebClient web = d.login();
        assertEquals("考试有效期限制", d.build(web).get("msg").getAsString());
        Db.update("UPDATE t2_examSetting SET beginDate = now() - interval 1 day, examSize = 1 WHERE ID = ?", d.settingId);
        Db.update("UPDATE t2_studentSetting SET examCount = 1 WHERE ID = ?", d.settingId);
        assertEquals("考试次数限制", d.build(web).get("msg").getAsString());
        assertEquals(0, Db.count("SELECT count(*) FROM t2_consoleInfo WHERE studentId = ?", d.studentId));
    }
}
