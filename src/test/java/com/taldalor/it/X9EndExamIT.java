/*
 * Checks the two ways a student ends an exam early. From the answer page, exam.do endExam with the
 * student id must return the student home page. It then leaves the exam info at IngearRefer and
 * the console's manageState at 1. From home, after start, main.do endExam must give state 0 and
 * must move the console's examState to IngearRefer. Both tests then expect detectEnded to report
 * state 0.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** X9: the student ends the exam before its time, from the answer page or from home. */
public class X9EndExamIT {

    @Test
    public void studentEndsTheExam() throws Exception {
        ExamData d = ExamData.create("X9");
        WebClient web = d.enter();
        web.post("/exam/exam.do", "method", "endExam", "sid", d.studentId);
        assertTrue(web.body, web.body.contains("考生主页"));
        assertEquals("IngearRefer", ConsoleFixture.await("IngearRefer", "SELECT examInfoStatus FROM tbl_studentexaminfo WHERE examineeId = ?",
                d.answerPaperId()));
        assertEquals("1", ConsoleFixture.await("1", "SELECT manageState FROM t2_consoleInfo WHERE ID = ?", d.consoleId()));
        assertEquals(0, ExamData.json(web.post("/exam/main.do", "method", "detectEnded")).get("state").getAsInt());
    }

    @Test
    public void endExamFromHomeStopsTheRunningExam() throws Exception {
        ExamData d = ExamData.create("X9");
        // Uses start rather than enter, so that endExam is sent from main.do and not from the
        // answer page.
        WebClient web = d.start();
        assertEquals(0, ExamData.json(web.post("/exam/main.do", "method", "endExam")).get("state").getAsInt());
        assertEquals(0, ExamData.json(web.post("/exam/main.do", "method", "detectEnded")).get("state").getAsInt());
        assertEquals("IngearRefer", ConsoleFixture.await("IngearRefer", "SELECT examState FROM t2_consoleInfo WHERE ID = ?", d.consoleId()));
    }
}
