/*
 * Drives paper export end to end through the console. PaperData builds a subject, a template and
 * two random papers. The choice page is opened for both papers, then new names are posted and the
 * resulting file is fetched. The export helper must run on a logged-in client, since it only posts
 * and reads back the answer page.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** P7: export of refined papers: the choice page, then one encrypted file of the chosen papers under new names. */
public class P7ExportPapersIT {

    @Test
    public void exportsChosenPapers() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        PaperData d = PaperData.create("p7", 6, 6);
        long tpl = d.template(web, d.tag);
        PaperData.makePapers(web, d.subjectId, tpl, 2);
        long p1 = d.paper(tpl);
        // p1 is the lowest paper id of the template and p2 the highest, so with two papers made
        // they are the two distinct papers.
        long p2 = Db.count("SELECT max(paperId) FROM tbl_examPaper WHERE groupTempId = ?", tpl);

        web.post("/nopaper/examPaperManage.do", "method", "exportExamPaperConf", "pkCheckBoxs", p1, "pkCheckBoxs", p2);
        // The choice page pairs each chosen id with 随机, in the order the ids were posted.
        assertTrue(web.body, web.body.contains("value=\"" + p1 + ":随机," + p2 + ":随机\""));

        String file = export(web, p1 + ":" + d.tag + "a," + p2 + ":" + d.tag + "b");
        // The file name ends with the last id in the params list.
        assertTrue(file, file.endsWith("_" + p2 + ".dbf"));
        assertTrue(web.body, web.body.contains("成功导出2份试卷"));
        web.get(file);
        assertEquals(200, web.status);
        assertFalse(web.body.contains("<examPaper"));
    }

    /** Exports papers ("id:name,...") and returns the download path. */
    static String export(WebClient web, String params) throws Exception {
        web.post("/nopaper/examPaperManage.do", "method", "exportExamPaper", "BarId", "p7" + System.nanoTime(), "params", params);
        // Keeps only the href of the element with id downloadUri; if the page has none, replaceAll
        // returns the whole body unchanged.
        return web.body.replaceAll("(?s).*id=\"downloadUri\" href=\"([^\"]+)\".*", "$1");
    }
}
