/*
 * Saves questions through the /t2 JSON endpoint, whose body is the XML that QuestionData.xml
 * builds, and checks the history that each later save leaves. The first test saves a question and
 * then a changed title, and finds the old title in the legacy change list and in the /t2 history
 * list, view and options. The second test saves seventeen states and checks how the change list
 * pages them.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Q7: saving a changed question keeps its earlier state, shown by the change list and the /t2 history views. */
public class Q7QuestionHistoryIT {

    @Test
    public void earlierStateIsKeptAndShown() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        web.postJson("/t2/question.do?method=save&qt=singleSelect", d.xml(0, "旧题" + d.tag, "A"));
        assertEquals("{\"state\":0}", web.body);
        // The subject is new, so it holds just this question and the query yields its id.
        long id = Db.count("SELECT questionId FROM tbl_question WHERE subjectId = ?", d.subjectId);
        // Passing the id makes this a save of the existing question, which keeps the previous
        // title as one history entry.
        web.postJson("/t2/question.do?method=save&qt=singleSelect", d.xml(id, "新题" + d.tag, "A"));
        assertEquals("{\"state\":0}", web.body);

        web.post("/nopaper/examQuestion.do", "method", "selectChangedQuestions", "pkCheckBoxs", id);
        assertTrue(web.body, web.body.contains("试题变更记录（1）") && web.body.contains("旧题" + d.tag));

        web.get("/t2/question.do", "method", "hisList", "questionId", id);
        assertTrue(web.body, web.body.contains("旧题" + d.tag) && web.body.contains("共1条"));
        long his = Db.count("SELECT changedQuestionId FROM tbl_changed_question WHERE questionId = ?", id);
        web.get("/t2/question.do", "method", "hisView", "id", his);
        assertTrue(web.body, web.body.contains("旧题" + d.tag) && web.body.contains("选项A (√)"));
        web.get("/t2/question.do", "method", "hisOpts", "id", his);
        // hisOpts answers in JSON; option A is the answer, as the third argument of xml gave.
        assertTrue(web.body, web.body.startsWith("{\"state\":0,\"opts\":[{") && web.body.contains("\"isAnswer\":true,\"letter\":\"A\",\"text\":\"选项A\""));
    }

    @Test
    public void changeListIsPaged() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        web.postJson("/t2/question.do?method=save&qt=singleSelect", d.xml(0, "第0版", "A"));
        long id = Db.count("SELECT questionId FROM tbl_question WHERE subjectId = ?", d.subjectId);
        for (int i = 1; i <= 16; i++) {
            web.postJson("/t2/question.do?method=save&qt=singleSelect", d.xml(id, "第" + i + "版", "A"));
        }
        // 16 earlier states at 15 a page: the first page holds 15, the second the last one
        web.post("/nopaper/examQuestion.do", "method", "selectChangedQuestions", "pkCheckBoxs", id);
        assertTrue(web.body, web.body.contains("试题变更记录（16）") && web.body.contains("第0版") && !web.body.contains("第15版"));
        // d-1-p is the page parameter; this GET by questionId must reach the same list as the POST
        // by pkCheckBoxs.
        web.get("/nopaper/examQuestion.do", "method", "selectChangedQuestions", "questionId", id, "d-1-p", 2);
        assertTrue(web.body, web.body.contains("第15版") && !web.body.contains("第0版"));
    }
}
