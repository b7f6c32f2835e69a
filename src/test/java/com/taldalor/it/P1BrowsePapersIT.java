/*
 * Builds a subject bank, a template and two papers through PaperData. It then checks the paper
 * list, one paper's header and its question view with decrypted texts. It also checks that an
 * unknown paper id gives an error page naming that id.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** P1: paper lists (ExamPaperView over v_ExamPaper), one paper's header and its questions (decrypted). */
public class P1BrowsePapersIT {

    @Test
    public void listsAndShowsPapers() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        PaperData d = PaperData.create("p1", 6, 6);
        long tpl = d.template(web, d.tag);
        PaperData.makePapers(web, d.subjectId, tpl, 2);
        long paper = d.paper(tpl);

        web.post("/nopaper/examPaperManage.do", "method", "selectByPage", "examPaper.groupTempId", tpl, "usedState", "UnUsed");
        // Filtered to the template's unused papers, the list counts both and links to the paper
        // picked.
        assertTrue(web.body, web.body.contains("共 2 条") && web.body.contains("id=" + paper + "\""));

        web.get("/nopaper/examPaperManage.do", "method", "viewExamPaper", "id", paper);
        assertTrue(web.body, web.body.contains("试卷 " + paper) && web.body.contains(d.tag));

        web.get("/nopaper/examPaperManage.do", "method", "loadExamPaper", "paperId", paper);
        assertTrue(web.body, web.body.contains("singleSelect题" + d.tag) && web.body.contains("A、选项A"));
        // Splitting on the single-choice heading gives one piece more than the number of headings,
        // so five headings are expected.
        assertEquals(5, web.body.split("单项选择题").length - 1);

        // These papers were generated rather than refined, so the refined list for the template is
        // empty.
        web.post("/nopaper/examPaperManage.do", "method", "selectRefineByPage", "examPaper.groupTempId", tpl);
        assertTrue(web.body, web.body.contains("共 0 条"));
    }

    @Test
    public void unknownPaperIsAnError() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        web.get("/nopaper/examPaperManage.do", "method", "viewExamPaper", "id", 987654321);
        assertTrue(web.body, web.body.contains("试卷[987654321]不存在"));
    }
}
