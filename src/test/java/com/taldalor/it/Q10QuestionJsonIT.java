/*
 * Walks one single-select question through the /t2/question calls. QuestionData supplies a fresh
 * subject and section, and save posts the question's XML. The saved id is then used by the qs
 * list, the list page, options, edit, view, refNo uniqueness and finally delete, which must come
 * last. The second test checks that an unknown qt and the question with id 50000 are both refused.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Q10: the /t2/question screens and JSON calls: save, list, options, views, unique question number, delete. */
public class Q10QuestionJsonIT {

    private static final String T = "/t2/question.do";

    @Test
    public void questionIsSavedListedAndDeleted() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        web.postJson(T + "?method=save&qt=singleSelect", d.xml(0, "新题" + d.tag, "B"));
        assertEquals("{\"state\":0}", web.body);
        // The fresh subject holds only this question, so the lookup yields its id.
        long id = Db.count("SELECT questionId FROM tbl_question WHERE subjectId = ?", d.subjectId);
        // Saved questions get ids above 50000, the id the second test treats as built-in.
        assertTrue(id > 50000);

        web.postJson(T + "?method=qs&pageSize=5", "{\"subjectId\":" + d.subjectId + "}");
        assertTrue(web.body, web.body.contains("\"totalSize\":1") && web.body.contains("\"questionTitle\":\"新题" + d.tag + "\""));
        web.get(T, "method", "list", "subjectId", d.subjectId);
        assertTrue(web.body, web.body.contains("新题" + d.tag) && web.body.contains(d.sectionName));
        web.get(T, "method", "opts", "id", id);
        // The XML marked B as the answer, so option B carries isAnswer true.
        assertTrue(web.body, web.body.contains("\"qt\":\"singleSelect\"") && web.body.contains("\"isAnswer\":true,\"letter\":\"B\",\"text\":\"选项B\""));
        web.get(T, "method", "edit", "id", id);
        assertTrue(web.body, web.body.contains("新题" + d.tag) && web.body.contains("value=\"" + d.sectionId + "\" selected"));
        web.get(T, "method", "view", "id", id);
        assertTrue(web.body, web.body.contains("选项B (√)"));

        String refNo = (String) Db.one("SELECT refNo FROM tbl_question WHERE questionId = ?", id);
        web.get(T, "method", "uniqueRefNo", "refNo", refNo);
        // state 1 means the refNo is already in use; state 0, below, means it is free.
        assertEquals("{\"state\":1}", web.body);
        web.get(T, "method", "uniqueRefNo", "refNo", "none" + d.tag);
        assertEquals("{\"state\":0}", web.body);

        web.post(T, "method", "dlt", "id", id);
        // size counts the questions actually deleted.
        assertEquals("{\"state\":0,\"size\":1}", web.body);
        assertEquals(0, Db.count("SELECT count(*) FROM tbl_question WHERE questionId = ?", id));
    }

    @Test
    public void unknownTypeAndBuiltInQuestionsAreRefused() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        web.postJson(T + "?method=save&qt=noSuchType", d.xml(0, "题" + d.tag, "A"));
        assertEquals("{\"state\":1,\"msg\":\"参数非法\"}", web.body);
        // Question 50000 is refused as built-in, so nothing is deleted and size is 0.
        web.post(T, "method", "dlt", "id", 50000);
        assertTrue(web.body, web.body.contains("\"size\":0") && web.body.contains("系统内置试题无法删除"));
    }
}
