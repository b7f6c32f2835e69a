/*
 * Runs two submit flows on a freshly entered exam. The first answers a single choice, a judge and
 * a fill question, submits, and polls detectScore until a score appears. It then checks the total,
 * the stored grade of the judge question, the console state, the history grade and the exam count.
 * The second checks that a multiple choice and a judge answer give a paper grade of 1.0. It also
 * checks that detectScore without answerPaperId and submitPaper without any parameters are
 * refused, each with its own message.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

/** X8: the theory part is submitted and scored by the rules of each question type. */
public class X8SubmitScoreIT {

    @Test
    public void submittedPaperIsScored() throws Exception {
        ExamData d = ExamData.create("X8");
        WebClient web = d.enter();
        d.answer(web, "singleSelect", String.valueOf(d.id("singleSelectA")), "A");
        d.answer(web, "judge", String.valueOf(d.id("judgeB")), "B");
        d.answer(web, "fill", "100", "");
        long paper = d.answerPaperId();
        web.post("/exam/exam.do", "method", "submitPaper", "sid", d.studentId, "answerPaperId", paper, "cid", d.consoleId());
        assertTrue(web.body, web.body.contains("已交卷"));
        JsonObject score = null;
        // Polls at most 20 times, sleeping 300 ms after each try, and stops once detectScore
        // returns a score object. If no score comes, score stays null and the next line fails with
        // a NullPointerException rather than an assertion message.
        for (int i = 0; i < 20 && score == null; i++) {
            score = ExamData.json(web.post("/exam/exam.do", "method", "detectScore", "id", d.studentId, "answerPaperId", paper))
                    .getAsJsonObject("score");
            Thread.sleep(300);
        }
        // 2 (single) + 2 (fill) + nothing for the blank multiple choice; the wrong judge's -0.5 is given back
        assertEquals(4.0, score.get("value").getAsDouble(), 0.001);
        assertEquals(-0.5, ((Number) Db.one("SELECT grade FROM tbl_examAnswer WHERE examineeId = ? AND examQuestId = ?", paper,
                d.id("judge"))).doubleValue(), 0.001);
        // Submitting moves the console's examState to IngearRefer.
        assertEquals("IngearRefer", Db.one("SELECT examState FROM t2_consoleInfo WHERE ID = ?", d.consoleId()));
        assertEquals(4.0, ((Number) Db.one("SELECT hisGrade FROM tbl_studentexam_history WHERE examineeId = ?", paper)).doubleValue(),
                0.001);
        // One submission counts as one exam in the student's setting.
        assertEquals(1, Db.count("SELECT examCount FROM t2_studentSetting WHERE ID = ?", d.settingId));
    }

    @Test
    public void wrongMultipleChoiceScoresNothingAndMissingParamsAreRefused() throws Exception {
        ExamData d = ExamData.create("X8");
        WebClient web = d.enter();
        d.answer(web, "multiSelect", d.id("multiSelectA") + "," + d.id("multiSelectC"), "A,C");
        d.answer(web, "judge", String.valueOf(d.id("judgeA")), "A");
        long paper = d.answerPaperId();
        web.post("/exam/exam.do", "method", "submitPaper", "sid", d.studentId, "answerPaperId", paper, "cid", d.consoleId());
        assertEquals("1.0", ConsoleFixture.await("1.0", "SELECT examGrade FROM tbl_examPaperAnswer WHERE examineeId = ?", paper));
        // answerPaperId is left out here, so the reply must be the parameter-error message.
        web.post("/exam/exam.do", "method", "detectScore", "id", d.studentId);
        assertTrue(web.body, web.body.contains("参数错误"));
        // With no parameters at all, submitPaper answers with a different refusal, one that asks
        // the student to log in again.
        web.post("/exam/exam.do", "method", "submitPaper");
        assertTrue(web.body, web.body.contains("参数非法请重新登录"));
    }
}
