/*
 * Deletes papers in three ways and checks the paper and question tables afterwards. An answered
 * paper is only marked while an unanswered one is removed with its questions. A used paper
 * survives the delete by query and is then removed by the background task, whose id is cut out of
 * the JSON reply and polled.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** P2: deleting papers by selection, by the list's query, and by the background task of /t2/paper. */
public class P2DeletePapersIT {

    @Test
    public void deletesSelectedPapersKeepingAnsweredOnes() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        PaperData d = PaperData.create("p2", 6, 6);
        long tpl = d.template(web, d.tag);
        PaperData.makePapers(web, d.subjectId, tpl, 2);
        long answered = d.paper(tpl);
        long other = Db.count("SELECT max(paperId) FROM tbl_examPaper WHERE groupTempId = ?", tpl);
        // A bare answer row filled with zeros is enough for the paper to count as answered.
        Db.update("INSERT INTO tbl_examPaperAnswer (paperId, studentId, subjectId, examDuration, examGrade, examSettingId, operateGrade,"
                + " paperGrade, theoryGrade) VALUES (?,0,?,0,0,0,0,0,0)", answered, d.subjectId);

        web.post("/nopaper/examPaperManage.do", "method", "deletePapers", "pkCheckBoxs", answered, "pkCheckBoxs", other);
        assertTrue(web.body, web.body.contains("成功删除2条记录"));
        // Both are reported deleted, yet the answered paper stays, with blankOut set to 2.
        assertEquals("2", Db.one("SELECT blankOut FROM tbl_examPaper WHERE paperId = ?", answered));
        assertEquals(0, Db.count("SELECT count(*) FROM tbl_examPaper WHERE paperId = ?", other));
        assertEquals(0, Db.count("SELECT count(*) FROM tbl_examQuestion WHERE paperId = ?", other));
    }

    @Test
    public void deletesByQueryAndByTask() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        PaperData d = PaperData.create("p2q", 6, 6);
        long tpl = d.template(web, d.tag);
        PaperData.makePapers(web, d.subjectId, tpl, 3);
        long used = d.paper(tpl);
        Db.update("UPDATE tbl_examPaper SET usedCount = 1 WHERE paperId = ?", used);

        // Of three papers one is marked used; the delete by query removes the other two and leaves
        // that one.
        web.post("/nopaper/examPaperManage.do", "method", "deleteQueryUri", "BarId", d.tag, "examPaper.groupTempId", tpl);
        assertTrue(web.body, web.body.contains("成功删除2份试卷"));
        assertEquals(1, d.papers(tpl));

        web.ajax(true).get("/t2/paper.do", "method", "dlt", "id", used);
        // A regex reduces the reply to its taskId value, which the progress bar is then polled
        // with.
        String bar = PaperData.waitTask(web, web.body.replaceAll(".*\"taskId\":\"([^\"]+)\".*", "$1"));
        assertTrue(bar, bar.contains("删除试卷完成"));
        assertEquals(0, d.papers(tpl));
    }
}
