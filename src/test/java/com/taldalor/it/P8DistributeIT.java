/*
 * Exercises distribution packages through the console. Each test builds its own subject data and
 * free-assembles papers for subject 2, all ending on a date unique to that test. It then asks the
 * generate helper for packages of that date. The first test checks a package's contents, a zipped
 * download of two packages, and that deletion removes the package file. The second checks that too
 * few papers, or too few packages for the smart download, are reported and that nothing is stored.
 * Papers are chosen by end date, so the unique date keeps tests from taking each other's papers.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/** P8: distribution packages: generated package files of drawn papers, zipped downloads, deletion. */
public class P8DistributeIT {

    @Test
    public void generatesDownloadsAndDeletesPackages() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        PaperData d = PaperData.create("p8", 3, 3);
        String date = PaperData.uniqueDate();
        // Three papers, each made of one single-select and one judge question.
        d.distributablePapers(web, 3, date);

        generate(web, date, 2, 2);
        assertTrue(web.body, web.body.contains("新增记录成功"));
        web.post("/nopaper/examPaperDistribute.do", "method", "selectCollection", "examPaperDistribute.paperExpireDate", date);
        // The non-greedy regex takes the first pkCheckBoxs value and the next numeric value
        // attribute after it, giving "id1 id2" to split. If nothing matches, the whole body comes
        // back and the ids are wrong.
        String[] ids = web.body.replaceAll("(?s).*?name=\"pkCheckBoxs\" value=\"(\\d+)\".*?value=\"(\\d+)\".*", "$1 $2").split(" ");
        String file = (String) Db.one("SELECT fileName FROM tbl_examPaper_distribute WHERE distributeId = ?", ids[0]);
        web.get("/Module/NoPaper/Download/ExamPapers" + file);
        // Splitting on "<examPaper " gives one more part than there are occurrences, so two papers
        // give three parts and 3 - 1 = 2.
        assertEquals(2, web.body.split("<examPaper ").length - 1);

        web.post("/nopaper/examPaperDistribute.do", "method", "downloadMultiRecords", "pkCheckBoxs", ids[0], "pkCheckBoxs", ids[1]);
        assertTrue(web.body, web.body.contains("成功导出2个试卷分发包"));
        web.get(web.body.replaceAll("(?s).*id=\"downloadUri\" href=\"([^\"]+)\".*", "$1"));
        // The zip is read from the raw response bytes, not from the text body.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(web.bytes));
        int entries = 0;
        while (zip.getNextEntry() != null) {
            entries++;
        }
        // One zip entry per chosen package.
        assertEquals(2, entries);

        web.post("/nopaper/examPaperDistribute.do", "method", "deleteMultiRecords", "pkCheckBoxs", ids[0]);
        assertTrue(web.body, web.body.contains("成功删除1条记录"));
        web.get("/Module/NoPaper/Download/ExamPapers" + file);
        // Deleting the record also removes its package file, so the same path now answers 404.
        assertEquals(404, web.status);
    }

    @Test
    public void shortagesAreReported() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        PaperData d = PaperData.create("p8s", 2, 2);
        String date = PaperData.uniqueDate();
        d.distributablePapers(web, 2, date);
        // Three papers per package are asked for while only two papers end on the date.
        generate(web, date, 3, 1);
        assertTrue(web.body, web.body.contains("截止日期:" + date + ")的试卷总数不足"));
        // The refused generation stores no package row for the date.
        assertEquals(0, Db.count("SELECT count(*) FROM tbl_examPaper_distribute WHERE paperExpireDate = ?", date));

        // Smart download of one package of two papers fails here, because the refused generation
        // left no package for this date.
        web.post("/nopaper/examPaperDistribute.do", "method", "intelDownloadRecords", "examPaperDistribute.subjectType", "1",
                "examPaperDistribute.paperCount", 2, "examPaperDistribute.paperExpireDate", date, "examPaperDistribute.distributeCount", 1);
        assertTrue(web.body, web.body.contains("每包2份试卷的分发包不足1个"));
    }

    /** Packages of subject type 1 (subject 2 only) from the papers ending on date. */
    static void generate(WebClient web, String date, int paperCount, int packages) throws Exception {
        // BarId gets a fresh nanoTime suffix on each call; operTime is a fixed value.
        web.post("/nopaper/examPaperDistribute.do", "method", "addPaperDistirbute", "BarId", "p8" + System.nanoTime(),
                "examPaperDistribute.subjectType", "1", "examPaperDistribute.paperCount", paperCount,
                "examPaperDistribute.paperExpireDate", date, "examPaperDistribute.distributeCount", packages,
                "examPaperDistribute.operUserName", "it", "examPaperDistribute.operTime", "2026-01-01 08:00:00");
    }
}
