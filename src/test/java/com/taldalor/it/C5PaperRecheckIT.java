/*
 * Integration test of the answer review pages. It lists an examinee and renders the reviewed
 * paper, the wrongly answered questions, a history record and the paper description. It then
 * deletes the history record and checks the replies for a missing record and a bad id.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** C5: answer review and its history (/nopaper/paperRecheck). */
public class C5PaperRecheckIT {

    private static final String URL = "/nopaper/paperRecheck.do";

    @Test
    public void reviewAnExamineesPaperAndDeleteItsRecord() throws Exception {
        ConsoleFixture f = new ConsoleFixture("IngearRefer", false);
        // A history record for subject 1 with grade 5 and 10 minutes.
        long his = f.history(1, 5, 10, "2030-06-01 10:00:00", "R" + f.id);
        WebClient web = new WebClient().loginAdmin();
        web.get(URL, "method", "selectCollection", "examCertId", f.cert, "subjectId", 1);
        // The link is HTML-escaped, hence &amp; between its parameters.
        assertTrue(web.body, web.body.contains("recheckExamPaper2&amp;id=" + f.id));

        web.get(URL, "method", "recheckExamPaper2", "id", f.id);
        // Tags become spaces and runs of whitespace are collapsed, so the text checks ignore
        // markup.
        String body = web.body.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ");
        assertTrue(body, body.contains("N" + f.id) && body.contains("A 对") && body.contains("B 错"));
        web.get(URL, "method", "errorQuestionDoAgain", "id", f.id);
        // Splitting on <li> turns n items into n+1 pieces, so one wrong question is expected here
        // and two questions in the description below.
        assertEquals(1, web.body.split("<li>").length - 1);
        web.get(URL, "method", "recheckHisExamPaper", "id", his);
        assertTrue(web.body, web.body.contains("对") && web.body.contains("错"));
        web.get(URL, "method", "examPaperDesc", "id", f.id);
        assertEquals(2, web.body.split("<li>").length - 1);

        web.post(URL, "method", "delHis", "id", his);
        assertEquals("{\"state\":0}", web.body);
        assertEquals(0L, Db.count("select count(*) from tbl_studentexam_history where hisId=?", his));
        // Once deleted, the record can no longer be rendered and the page reports that it does not
        // exist.
        web.get(URL, "method", "recheckHisExamPaper", "id", his);
        assertTrue(web.body, web.body.contains("系统不存在考试记录"));
        // A non-numeric id is answered with state 1.
        web.post(URL, "method", "delHis", "id", "x");
        assertEquals("{\"state\":1}", web.body);
    }
}
