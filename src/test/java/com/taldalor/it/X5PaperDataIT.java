/*
 * Integration test for the answer page's data calls on one created exam: it reads the paper meta,
 * loads the paper, saves one answer and reads it back, then calls each paper.do method in turn,
 * expecting state 0 and, for an id that is not a number, state 1.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

/** X5: the answer page's paper data: meta, questions (decrypted), the student's answers; the paper service. */
public class X5PaperDataIT {

    @Test
    public void paperMetaQuestionsAndAnswersAreServed() throws Exception {
        ExamData d = ExamData.create("X5");
        WebClient web = d.enter();
        JsonObject meta = ExamData.json(web.post("/exam/exam.do", "method", "papermeta", "id", d.studentId));
        assertEquals(d.examCertId, meta.getAsJsonObject("examinee").get("examCertId").getAsString());
        // The fixture's paper is expected to hold four questions, so the summary here, the loaded
        // paper and paper.do's data all assert a count of 4.
        assertEquals(4, meta.getAsJsonObject("meta").getAsJsonObject("summary").getAsJsonArray("questionSummaries").size());

        web.post("/exam/exam.do", "method", "loadAnswerPaper", "id", d.studentId);
        assertEquals(4, ExamData.json(web.body).getAsJsonArray("paper").size());
        assertTrue(web.body, web.body.contains("\"singleSelect题\"") && web.body.contains("\"judgeA\""));

        d.answer(web, "singleSelect", String.valueOf(d.id("singleSelectA")), "A");
        // loadAnswer is keyed by the answer paper id, not the student id, and must return as value
        // the option id saved just above.
        web.post("/exam/exam.do", "method", "loadAnswer", "id", d.answerPaperId());
        assertTrue(web.body, web.body.contains("\"value\":\"" + d.id("singleSelectA") + "\""));

        web.post("/exam/paper.do", "method", "data", "id", d.paperId);
        assertEquals(4, ExamData.json(web.body).getAsJsonArray("value").size());
        web.post("/exam/paper.do", "method", "answer", "id", d.paperId);
        assertTrue(web.body, web.body.contains("\"optionId\":" + d.id("multiSelectB")));
        web.post("/exam/paper.do", "method", "meta", "id", d.paperId);
        assertEquals(0, ExamData.json(web.body).get("state").getAsInt());
        web.post("/exam/paper.do", "method", "desc", "id", d.paperId);
        assertEquals(0, ExamData.json(web.body).get("state").getAsInt());
        web.post("/exam/paper.do", "method", "data", "id", "x");
        assertEquals(1, ExamData.json(web.body).get("state").getAsInt());
    }
}
