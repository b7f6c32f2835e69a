package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** X10: after the exam: the history, the answer analysis, the check and the redo of wrong answers. */
public class X10ReviewIT {

    @Test
    public void submittedExamCanBeReviewed() throws Exception {
        ExamData d = ExamData.create("X10");
        WebClient web = d.enter();
        d.answer(web, "singleSelect", String.valueOf(d.id("singleSelectB")), "B");
        long paper = d.answerPaperId();
        web.post("/exam/exam.do", "method", "submitPaper", "sid", d.studentId, "answerPaperId", paper, "cid", d.consoleId());
        assertEquals("IngearRefer", ConsoleFixture.await("IngearRefer", "SELECT examState FROM t2_consoleInfo WHERE ID = ?", d.consoleId()));

        web.get("/exam/main.do", "method", "examHis");
        assertTrue(web.body, web.body.contains("考试历史") && web.body.contains(d.tag));
        web.postJson("/exam/main.do?method=hisData", "{\"subjectId\":" + d.subjectId + "}");
        assertEquals(1, ExamData.json(web.body).get("totalCount").getAsInt());
        assertTrue(web.body, web.body.contains("\"examineeId\":\"" + paper + "\""));

        web.get("/exam/exam.do", "method", "analyse", "stuId", d.studentId, "id", paper);
        assertTrue(web.body, web.body.contains("答题解析") && web.body.contains("成绩：0.0"));
        web.get("/exam/exam.do", "method", "answerCheck", "stuId", d.studentId, "id", paper);
        assertTrue(web.body, web.body.contains("loadAnswer&id=" + paper));
        web.get("/exam/exam.do", "method", "redo", "stuId", d.studentId, "id", paper);
        assertTrue(web.body, web.body.contains("错题重做"));
    }

    @Test
    public void reviewOfAnotherStudentsOrMissingPaperIsRefused() throws Exception {
        ExamData d = ExamData.create("X10");
        ExamData other = ExamData.create("X10");
        WebClient web = d.start();
        web.get("/exam/exam.do", "method", "analyse", "stuId", other.studentId, "id", d.answerPaperId());
        assertTrue(web.body, web.body.contains("系统不存在答卷信息"));
        web.get("/exam/exam.do", "method", "redo", "stuId", d.studentId, "id", d.answerPaperId() + 100000);
        assertTrue(web.body, web.body.contains("系统不存在答卷信息"));
        web.get("/exam/exam.do", "method", "answerCheck", "stuId", "x", "id", "1");
        assertTrue(web.body, web.body.contains("系统加载数据发生错误"));
    }
}
