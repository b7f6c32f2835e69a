package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** X4: entering the exam: the subject's notice, the page before the exam, the answer page. */
public class X4EntryExamIT {

    @Test
    public void entryLeadsThroughNoticeToTheAnswerPage() throws Exception {
        ExamData d = ExamData.create("X4");
        WebClient web = d.start();
        web.get("/exam/main.do", "method", "entryExam");
        assertTrue(web.body, web.body.contains("考试须知") && web.body.contains(d.tag));
        web.get("/exam/exam.do", "method", "noticeNav", "sid", d.studentId);
        assertTrue(web.body, web.body.contains("考试须知"));
        web.get("/exam/exam.do", "method", "cjbefore", "id", d.studentId);
        assertTrue(web.body, web.body.contains("method=examMain&id=" + d.studentId));

        web.get("/exam/exam.do", "method", "examMain", "id", d.studentId);
        assertTrue(web.body, web.body.contains("交卷") && web.body.contains("answerPaperId\" value=\"" + d.answerPaperId()));
        assertEquals("IngearAnswer", Db.one("SELECT examInfoStatus FROM tbl_studentexaminfo WHERE examineeId = ?", d.answerPaperId()));
        assertNotNull(Db.one("SELECT loginTime FROM tbl_studentexaminfo WHERE examineeId = ?", d.answerPaperId()));
    }

    @Test
    public void withoutAnExamTheStudentStaysHomeOrIsSentToLogin() throws Exception {
        ExamData d = ExamData.create("X4");
        WebClient web = d.login();
        web.get("/exam/main.do", "method", "entryExam");
        assertTrue(web.body.contains("考生主页"));
        web.get("/exam/exam.do", "method", "examMain", "id", d.studentId);
        assertTrue(web.body, web.body.contains("你尚未登录考试系统"));
    }
}
