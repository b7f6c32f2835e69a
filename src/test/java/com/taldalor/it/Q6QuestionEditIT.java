/*
 * Exercises the legacy add, edit and delete actions of the question screen, building each request
 * with QuestionData.form so that only the type-specific fields differ. Options go as repeated
 * item_contents and item_answer_state pairs, in order. Analysis questions add sub-questions with
 * newContents_question entries, each followed by its options. The tests cover the encrypted title
 * and option removal on delete, the answer-count and duplicate-number refusals, and the
 * sub-questions of calculation and case analyses.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldalor.util.DesEncrypter;

import org.junit.Test;

/** Q6: questions are added, edited and deleted through the legacy screens, with the answer checks they make. */
public class Q6QuestionEditIT {

    private static final String Q = "/nopaper/examQuestion.do";

    @Test
    public void singleSelectIsAddedEditedAndDeleted() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        long id = d.addSingle(web, d.tag, "原题" + d.tag);
        // The stored title is ciphertext; decrypting it with DesEncrypter must give back the title
        // posted.
        assertEquals("原题" + d.tag, new DesEncrypter().decrypt((String) Db.one("SELECT questionTitle FROM tbl_question WHERE questionId = ?", id)));

        web.post(Q, "method", "findByPK", "pkCheckBoxs", id);
        // The edit page must carry updateQuestion as its next method, which is the method the
        // following post uses.
        assertTrue(web.body, web.body.contains("原题" + d.tag) && web.body.contains("value=\"updateQuestion\""));
        // examQuestionVO.questionPid names the question being edited; with the new option pairs,
        // the view must then mark 甲 as right and show 丙 without a mark.
        web.post(Q, d.form("updateQuestion", "singleSelect", d.tag, "新题" + d.tag, "examQuestionVO.questionPid", id, "item_contents", "甲",
                "item_answer_state", "true", "item_contents", "丙", "item_answer_state", "false"));
        assertTrue(web.body, web.body.contains("修改记录成功"));
        web.post(Q, "method", "viewByPK", "pkCheckBoxs", id);
        assertTrue(web.body, web.body.contains("新题" + d.tag) && web.body.contains("<li>甲 (√)</li>") && web.body.contains("<li>丙</li>"));

        web.post(Q, "method", "deleteQuestion", "pkCheckBoxs", id);
        assertTrue(web.body, web.body.contains("成功删除1条记录"));
        assertEquals(0, Db.count("SELECT count(*) FROM tbl_question WHERE questionId = ?", id));
        assertEquals(0, Db.count("SELECT count(*) FROM tbl_selectOption WHERE questionId = ?", id));
    }

    @Test
    public void answerCountsAndQuestionNumbersAreChecked() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        web.post(Q, d.form("addQuestion", "singleSelect", d.tag, "两个答案", "item_contents", "甲", "item_answer_state", "true",
                "item_contents", "乙", "item_answer_state", "true"));
        assertTrue(web.body, web.body.contains("必须有且只有一个正确答案"));
        web.post(Q, d.form("addQuestion", "multiSelect", d.tag, "没有答案", "item_contents", "甲", "item_answer_state", "false"));
        assertTrue(web.body, web.body.contains("至少要有一个正确答案"));
        // This question takes d.tag as its number, the same number the next add reuses, so that
        // add must be refused. The subject then keeps one question, because the two earlier adds
        // were refused as well.
        d.addSingle(web, d.tag, "一题");
        web.post(Q, d.form("addQuestion", "singleSelect", d.tag, "同号", "item_contents", "甲", "item_answer_state", "true"));
        assertTrue(web.body, web.body.contains("已有相同题号"));
        assertEquals(1, Db.count("SELECT count(*) FROM tbl_question WHERE subjectId = ?", d.subjectId));
    }

    @Test
    public void analysisQuestionsKeepTheirSubQuestions() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        // Within each sub-question, its options follow its newContents_question entry and each
        // option list ends with an @ entry. Both sub-questions must be stored as multiSelect
        // children in the parent's section.
        web.post(Q, d.form("addQuestion", "calcAnalysis", "C" + d.tag, "材料", "newContents_question", "子一", "newContents", "A1",
                "newAnwserState", "true", "newContents", "B1", "newAnwserState", "false", "newContents", "@", "newAnwserState", "@",
                "newContents_question", "子二", "newContents", "A2", "newAnwserState", "false", "newContents", "@", "newAnwserState", "@"));
        assertTrue(web.body, web.body.contains("新增记录成功"));
        long calc = d.id("C" + d.tag);
        assertEquals(2, Db.count("SELECT count(*) FROM tbl_question WHERE parentId = ? AND questionType = 'multiSelect' AND sectionId = ?",
                calc, d.sectionId));
        // The child with the lowest id is the one the update below renames through
        // childQestionPids and childQestionIdName.
        long child = Db.count("SELECT min(questionId) FROM tbl_question WHERE parentId = ?", calc);

        web.post(Q, d.form("updateQuestion", "calcAnalysis", "C" + d.tag, "材料改", "examQuestionVO.questionPid", calc,
                "childQestionPids", child, "childQestionIdName", "子一改", "item_contents", "A1", "item_answer_state", "false",
                "item_contents", "B1", "item_answer_state", "true", "item_contents", "@", "item_answer_state", "@"));
        assertTrue(web.body, web.body.contains("修改记录成功"));
        web.post(Q, "method", "viewByPK", "pkCheckBoxs", calc);
        assertTrue(web.body, web.body.contains("材料改") && web.body.contains("子一改") && web.body.contains("<li>B1 (√)</li>"));

        // A case analysis sends fill sub-questions with contents only; the count expects both
        // contents stored as answers, and the @ entry not counted among them.
        web.post(Q, d.form("addQuestion", "caseAnalysis", "K" + d.tag, "案例", "newContents_question", "填一", "newContents", "甲",
                "newContents", "乙", "newContents", "@"));
        assertEquals(2, Db.count("SELECT count(*) FROM tbl_selectOption o JOIN tbl_question q ON o.questionId = q.questionId"
                + " WHERE q.parentId = ? AND q.questionType = 'fill' AND o.isAnswer = 1", d.id("K" + d.tag)));

        // Deleting the parent must also remove its children.
        web.post(Q, "method", "deleteQuestion", "pkCheckBoxs", calc);
        assertEquals(0, Db.count("SELECT count(*) FROM tbl_question WHERE questionId = ? OR parentId = ?", calc, calc));
    }
}
