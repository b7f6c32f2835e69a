package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

/** X6: answers are saved, changed and marked; answers to another answer sheet are refused. */
public class X6SaveAnswerIT {

    @Test
    public void answersAreSavedChangedAndMarked() throws Exception {
        ExamData d = ExamData.create("X6");
        WebClient web = d.enter();
        JsonObject r = d.answer(web, "multiSelect", d.id("multiSelectA") + "," + d.id("multiSelectC"), "A,C");
        long answerQuestId = r.get("answerQuestId").getAsLong();
        long answerId = r.get("answerId").getAsLong();
        assertEquals(d.id("multiSelect"), Db.count("SELECT examQuestId FROM tbl_examAnswer WHERE examAnswerId = ?", answerQuestId));

        web.post("/exam/exam.do", "method", "saveAnswer", "id", d.studentId, "answerPaperId", d.answerPaperId(), "cid", d.consoleId(),
                "questType", "multiSelect", "answerQuestId", answerQuestId, "answerId", answerId, "value", "%E4%B8%AD", "letter", "B");
        assertEquals(0, ExamData.json(web.body).get("state").getAsInt());
        assertEquals("中", Db.one("SELECT answerValue FROM tbl_answer WHERE answerId = ?", answerId));

        web.post("/exam/exam.do", "method", "markQuest", "answerQuestId", answerQuestId, "marked", "true");
        assertEquals(Boolean.TRUE, Db.one("SELECT marked FROM tbl_examAnswer WHERE examAnswerId = ?", answerQuestId));
        web.post("/exam/exam.do", "method", "markQuest", "questId", d.id("judge"), "answerPaperId", d.answerPaperId(),
                "qtCode", "judge", "marked", "true");
        assertTrue(web.body, ExamData.json(web.body).has("answerQuestId"));
    }

    @Test
    public void answersOutsideTheCurrentSheetOrSessionAreRefused() throws Exception {
        ExamData d = ExamData.create("X6");
        WebClient web = d.enter();
        web.post("/exam/exam.do", "method", "saveAnswer", "id", d.studentId, "answerPaperId", d.answerPaperId() + 1000,
                "cid", d.consoleId(), "questType", "judge", "questId", d.id("judge"), "value", "1", "letter", "A");
        assertEquals(3, ExamData.json(web.body).get("state").getAsInt());
        web.post("/exam/exam.do", "method", "endExam", "sid", d.studentId);
        Thread.sleep(1000);
        web.post("/exam/exam.do", "method", "saveAnswer", "id", d.studentId, "answerPaperId", d.answerPaperId(),
                "cid", d.consoleId(), "questType", "judge", "questId", d.id("judge"), "value", "1", "letter", "A");
        assertTrue(web.body, ExamData.json(web.body).get("state").getAsInt() >= 2);
    }
}
