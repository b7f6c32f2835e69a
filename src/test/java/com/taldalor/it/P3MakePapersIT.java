/*
 * Generates random papers from a template and checks what one of them holds: its questions, their
 * options and its total grade. A bank too small for the template must make the task fail without
 * writing any paper.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** P3: random papers from a template (makePapers -> PaperMakeTask on the task pool, progress by task id). */
public class P3MakePapersIT {

    @Test
    public void makesPapersFromTemplate() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        PaperData d = PaperData.create("p3", 8, 8);
        long tpl = d.template(web, d.tag);
        String bar = PaperData.makePapers(web, d.subjectId, tpl, 2);
        assertTrue(bar, bar.contains("[2/2]") && bar.contains("\"success\":true"));
        assertEquals(2, d.papers(tpl));
        long paper = d.paper(tpl);
        // Five of the paper's questions are two-point single choices drawn from the first
        // section's bank questions.
        assertEquals(5, Db.count("SELECT count(*) FROM tbl_examQuestion WHERE paperId = ? AND questionType = 'singleSelect'"
                + " AND questionPoint = 2 AND questionId IN (SELECT questionId FROM tbl_question WHERE sectionId = ?)", paper, d.sec1));
        assertEquals(10, Db.count("SELECT count(*) FROM tbl_examQuestion WHERE paperId = ?", paper));
        // Thirty options in all across the paper's ten questions.
        assertEquals(30, Db.count("SELECT count(*) FROM tbl_examselectOption o JOIN tbl_examQuestion q ON q.examQuestId = o.examQuestId"
                + " WHERE q.paperId = ?", paper));
        // The total must be exactly 15 points, as the delta of 0 allows no difference.
        assertEquals(15.0, ((Number) Db.one("SELECT paperGrade FROM tbl_examPaper WHERE paperId = ?", paper)).doubleValue(), 0);
    }

    @Test
    public void bankTooSmallIsReported() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        // With 3 instead of 8 as the first count, the bank cannot meet the template, so the
        // progress bar reports failure.
        PaperData d = PaperData.create("p3s", 3, 8);
        long tpl = d.template(web, d.tag);
        String bar = PaperData.makePapers(web, d.subjectId, tpl, 1);
        assertTrue(bar, bar.contains("不能满足组卷条件") && bar.contains("\"success\":false"));
        assertEquals(0, d.papers(tpl));
    }
}
