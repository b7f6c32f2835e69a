/*
 * Walks the free-assembly screens over a small bank. The template's items and the bank's questions
 * come back as JSON, and the preview shows the chosen questions. The final post saves a paper that
 * holds exactly those questions, under the template's subject, with the given end date.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** P4: free assembly: a template's items and the bank's questions (Ajax), preview, then the paper of the chosen questions. */
public class P4FreePaperIT {

    @Test
    public void assemblesPaperFromChosenQuestions() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        PaperData d = PaperData.create("p4", 2, 2);
        long tpl = d.template(web, d.tag);
        web.get("/nopaper/examPaperManage.do", "method", "confFreePaper");
        assertTrue(web.body, web.body.contains(d.tag));

        web.get("/nopaper/examPaperManage.do", "method", "ajaxTempDetail", "groupTempId", tpl);
        // The template's single-choice item totals 10 points.
        assertTrue(web.body, web.body.contains("\"questionType\":\"singleSelect\"") && web.body.contains("\"questionTotalGrade\":10.0"));
        web.get("/nopaper/examPaperManage.do", "method", "ajaxQuestionPageCount", "subjectId", d.subjectId, "questionType", "judge");
        // All judge questions of the subject fit on one page.
        assertEquals("{\"maxPage\":1}", web.body);
        web.get("/nopaper/examPaperManage.do", "method", "ajaxQuestion", "subjectId", d.subjectId, "questionType", "judge");
        // The list is filtered by type: a judge question appears and no single-choice entry does.
        assertTrue(web.body, web.body.contains("\"questionId\":" + d.judges.get(1)) && !web.body.contains("singleSelect"));

        // Two single choices and one judge question, joined by commas as the form sends them.
        String ids = d.singles.get(0) + "," + d.singles.get(1) + "," + d.judges.get(0);
        web.post("/nopaper/examPaperManage.do", "method", "showTempPapers", "groupTempId", tpl, "questionIds", ids);
        assertTrue(web.body, web.body.contains("singleSelect题" + d.tag + "-1") && web.body.contains("judge题" + d.tag + "-0"));

        web.post("/nopaper/examPaperManage.do", "method", "freeMakePapers", "groupTempId", tpl, "questionIds", ids, "endDate", "2039-06-30");
        // The reply is a JSON object whose success member holds the string "success", not a
        // boolean.
        assertEquals("{\"success\":\"success\"}", web.body);
        long paper = d.paper(tpl);
        // Only the three chosen questions are copied into the new paper.
        assertEquals(3, Db.count("SELECT count(*) FROM tbl_examQuestion WHERE paperId = ?", paper));
        assertEquals(d.subjectId, Db.count("SELECT subjectId FROM tbl_examPaper WHERE paperId = ?", paper));
        // The end date is read back formatted to match the posted value.
        assertEquals("2039-06-30", Db.one("SELECT date_format(endDate, '%Y-%m-%d') FROM tbl_examPaper WHERE paperId = ?", paper));
    }
}
