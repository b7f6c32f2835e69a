/*
 * Integration tests for saving answers on the exam page, each on its own created exam. The first
 * saves a multi-select answer, saves it again with the ids the first save returned, and marks
 * questions. The second checks that saves to another answer sheet, or saves after endExam, are
 * refused. The last adds a calculation question with a multi-select sub-question, lets the page's
 * own script build the save request under Rhino, submits the paper and waits for the partial
 * grade.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.net.URLDecoder;

import org.junit.Test;
import org.mozilla.javascript.Context;

/**
 * X6: answers are saved, changed and marked; answers to another answer sheet are refused; a calculation question's
 * sub-question answered by the answer page scores its share.
 */
public class X6SaveAnswerIT {

    @Test
    public void answersAreSavedChangedAndMarked() throws Exception {
        ExamData d = ExamData.create("X6");
        WebClient web = d.enter();
        JsonObject r = d.answer(web, "multiSelect", d.id("multiSelectA") + "," + d.id("multiSelectC"), "A,C");
        long answerQuestId = r.get("answerQuestId").getAsLong();
        long answerId = r.get("answerId").getAsLong();
        // The single value of the query, the exam question that the new answer row points to, must
        // be the multiSelect question just answered.
        assertEquals(d.id("multiSelect"), Db.count("SELECT examQuestId FROM tbl_examAnswer WHERE examAnswerId = ?", answerQuestId));

        // Passing the answerQuestId and answerId from the first save changes that answer row in
        // place. The value is sent percent-encoded, and the stored answerValue is expected to hold
        // the decoded character.
        web.post("/exam/exam.do", "method", "saveAnswer", "id", d.studentId, "answerPaperId", d.answerPaperId(), "cid", d.consoleId(),
                "questType", "multiSelect", "answerQuestId", answerQuestId, "answerId", answerId, "value", "%E4%B8%AD", "letter", "B");
        assertEquals(0, ExamData.json(web.body).get("state").getAsInt());
        assertEquals("中", Db.one("SELECT answerValue FROM tbl_answer WHERE answerId = ?", answerId));

        web.post("/exam/exam.do", "method", "markQuest", "answerQuestId", answerQuestId, "marked", "true");
        assertEquals(Boolean.TRUE, Db.one("SELECT marked FROM tbl_examAnswer WHERE examAnswerId = ?", answerQuestId));
        // A question with no answer row yet is marked by questId, answer paper and qtCode, and the
        // reply must carry an answerQuestId for it.
        web.post("/exam/exam.do", "method", "markQuest", "questId", d.id("judge"), "answerPaperId", d.answerPaperId(),
                "qtCode", "judge", "marked", "true");
        assertTrue(web.body, ExamData.json(web.body).has("answerQuestId"));
    }

    @Test
    public void answersOutsideTheCurrentSheetOrSessionAreRefused() throws Exception {
        ExamData d = ExamData.create("X6");
        WebClient web = d.enter();
        // An answerPaperId 1000 past the student's own names a sheet that is not the current one,
        // so the save must be refused with state 3.
        web.post("/exam/exam.do", "method", "saveAnswer", "id", d.studentId, "answerPaperId", d.answerPaperId() + 1000,
                "cid", d.consoleId(), "questType", "judge", "questId", d.id("judge"), "value", "1", "letter", "A");
        assertEquals(3, ExamData.json(web.body).get("state").getAsInt());
        // The test waits for the console's examState to read IngearRefer before trying to save
        // again.
        web.post("/exam/exam.do", "method", "endExam", "sid", d.studentId);
        assertEquals("IngearRefer", ConsoleFixture.await("IngearRefer", "SELECT examState FROM t2_consoleInfo WHERE ID = ?", d.consoleId()));
        web.post("/exam/exam.do", "method", "saveAnswer", "id", d.studentId, "answerPaperId", d.answerPaperId(),
                "cid", d.consoleId(), "questType", "judge", "questId", d.id("judge"), "value", "1", "letter", "A");
        // Only a state of 2 or more is required here, not one exact code.
        assertTrue(web.body, ExamData.json(web.body).get("state").getAsInt() >= 2);
    }

    @Test
    public void calcAnalysisSubQuestionScoresItsShare() throws Exception {
        ExamData d = ExamData.create("X6");
        // a calculation question of the paper whose sub-question (2 points) has the right options A and B and the wrong C
        Db.update("INSERT INTO tbl_examQuestion (questionType, questionPoint, questionTitle, questionId, subjectId, paperId, refNo,"
                + " difficultQuot) VALUES ('calcAnalysis',2,'calc','1',?,?,?,1)", d.subjectId, d.paperId, d.tag + "calc");
        // The parent row is inserted first, because this sub-question's examQuestionPid is read
        // back from the parent by its refNo.
        Db.update("INSERT INTO tbl_examQuestion (questionType, questionPoint, questionTitle, questionId, subjectId, paperId, refNo,"
                + " difficultQuot, examQuestionPid) VALUES ('multiSelect',2,'sub','1',?,?,?,1,?)", d.subjectId, d.paperId, d.tag + "sub",
                Db.count("SELECT examQuestId FROM tbl_examQuestion WHERE refNo = ?", d.tag + "calc"));
        long sub = Db.count("SELECT examQuestId FROM tbl_examQuestion WHERE refNo = ?", d.tag + "sub");
        // A and B have isAnswer 1 and C has 0, so ticking A alone gives one of two right options
        // and no wrong one.
        Db.update("INSERT INTO tbl_examselectOption (examOptionOrder, isAnswer, optionContent, optionLetter, examQuestId) VALUES"
                + " (1,1,'a','A',?),(2,1,'b','B',?),(3,0,'c','C',?)", sub, sub, sub);
        WebClient web = d.enter();
        // the student ticks A alone: the page's own script (run here in Rhino on the paper it loads) sends the answer
        String page = web.body;
        // The script is exam.js plus the page's last inline script (+ 8 skips the "<script>" tag
        // itself), followed by replacements for what Rhino lacks. setInterval does nothing,
        // examPost records "url body" in sent, and document returns one ticked checkbox with A's
        // option id and letter A. It then runs show over each question of the loaded paper, takes
        // the first save(sub,"…") call from the rendered HTML and evaluates it, so sent ends as
        // the request the page would post.
        String js = web.get("/exam/exam.js") + page.substring(page.lastIndexOf("<script>") + 8, page.lastIndexOf("</script>"))
                + ";function setInterval() {} function examPost(url, body) { sent = url + ' ' + body; }"
                + "var sent, document = {getElementById: function () { return {}; }, getElementsByName: function () { return [{type:"
                + " 'checkbox', checked: true, value: '" + Db.count("SELECT optionId FROM tbl_examselectOption WHERE examQuestId = ? AND"
                + " optionLetter = 'A'", sub) + "', getAttribute: function () { return 'A'; }}]; }};"
                + "var out = [], p = " + web.post("/exam/exam.do", "method", "loadAnswerPaper", "id", d.studentId) + ".paper;"
                + "for (var i = 0; i < p.length; i++) show(p[i], out);"
                + "eval(out.join('').match(/save\\(" + sub + ",\"\\w+\"\\)/)[0]); sent";
        // Context.enter binds a Rhino context to this thread, which is why Context.exit follows.
        // The result is split at the space examPost put between url and body.
        String[] req = Context.toString(Context.enter().evaluateString(Context.getCurrentContext().initStandardObjects(), js, "page",
                1, null)).split(" ");
        Context.exit();
        // Each pair of the URL-encoded body becomes alternating name and value entries, the form
        // web.post takes. For example, "a=1&b=x%20y" gives [a, 1, b, x y]. Splitting at the first
        // '=' keeps any '=' inside a value.
        String[] pairs = req[1].split("&");
        Object[] params = new Object[pairs.length * 2];
        for (int i = 0; i < pairs.length; i++) {
            params[2 * i] = URLDecoder.decode(pairs[i].substring(0, pairs[i].indexOf('=')), "UTF-8");
            params[2 * i + 1] = URLDecoder.decode(pairs[i].substring(pairs[i].indexOf('=') + 1), "UTF-8");
        }
        assertEquals(0, ExamData.json(web.post(req[0], params)).get("state").getAsInt());
        long paper = d.answerPaperId();
        // Submitting the paper is what brings the sub-question's grade; the test then waits for it
        // to appear.
        web.post("/exam/exam.do", "method", "submitPaper", "sid", d.studentId, "answerPaperId", paper, "cid", d.consoleId());
        // one of two right options, nothing wrong: half of the 2 points
        assertEquals("1.0", ConsoleFixture.await("1.0", "SELECT grade FROM tbl_examAnswer WHERE examineeId = ? AND examQuestId = ?",
                paper, sub));
    }
}
