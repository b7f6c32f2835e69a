/*
 * Imports papers in the two ways the paper screens offer. Distributable papers are generated, and
 * their distribution package is downloaded as a zip and uploaded again. One package file is then
 * fetched and uploaded on its own, and a .dbf file on the zip import is refused. Separately, a
 * generated paper is exported under a new name and imported as a refined paper, which also adds
 * its questions to the bank; a name containing "&" must survive that round trip. Uploads go
 * through the page that names the upload folder and then a multipart post.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** P6: importing papers: distribution packages (zip of package files, or one package file) and refined paper files. */
public class P6ImportPapersIT {

    @Test
    public void importsPackagesWithTheirQuestions() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        PaperData d = PaperData.create("p6", 2, 2);
        // The unique date ties the distribution record to this run, as both lookups filter on it.
        String date = PaperData.uniqueDate();
        long tpl = d.distributablePapers(web, 2, date);
        P8DistributeIT.generate(web, date, 2, 1);
        String file = (String) Db.one("SELECT fileName FROM tbl_examPaper_distribute WHERE paperExpireDate = ?", date);
        long id = Db.count("SELECT distributeId FROM tbl_examPaper_distribute WHERE paperExpireDate = ?", date);
        web.post("/nopaper/examPaperDistribute.do", "method", "downloadMultiRecords", "pkCheckBoxs", id);
        // The download link is cut out of the returned page and followed, so web.bytes holds the
        // zip.
        web.get(web.body.replaceAll("(?s).*id=\"downloadUri\" href=\"([^\"]+)\".*", "$1"));
        File zip = save(web.bytes, ".zip");

        upload(web, "importExamPapersZip", "Exam_Paper_Data_Add", zip);
        assertTrue(web.body, web.body.contains("成功导入2份试卷"));
        // The import adds two papers to the template's two, four in all.
        assertEquals(4, d.papers(tpl));
        long imported = Db.count("SELECT max(paperId) FROM tbl_examPaper WHERE groupTempId = ?", tpl);
        // The newest paper of the template is taken as an imported one: two questions carrying six
        // options.
        assertEquals(2, Db.count("SELECT count(*) FROM tbl_examQuestion WHERE paperId = ?", imported));
        assertEquals(6, Db.count("SELECT count(*) FROM tbl_examselectOption o JOIN tbl_examQuestion q ON q.examQuestId = o.examQuestId"
                + " WHERE q.paperId = ?", imported));

        // A single package file is fetched under the download folder by the file name recorded for
        // the distribution.
        web.get("/Module/NoPaper/Download/ExamPapers" + file);
        upload(web, "importExamPapersDBF", "Exam_Paper_Data_Add", save(web.bytes, ".dbf"));
        assertTrue(web.body, web.body.contains("成功导入2份试卷"));
        assertEquals(6, d.papers(tpl));

        // The zip import refuses this .dbf file.
        upload(web, "importExamPapersZip", "Exam_Paper_Data_Add", save(web.bytes, ".dbf"));
        assertTrue(web.body, web.body.contains("只能上传zip格式的文件"));
    }

    @Test
    public void importsRefinedPapersIntoTheBank() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        PaperData d = PaperData.create("p6r", 6, 6);
        long tpl = d.template(web, d.tag);
        PaperData.makePapers(web, d.subjectId, tpl, 1);
        long paper = d.paper(tpl);
        // Exports the paper under a new name, given as paperId:name, and follows the returned link
        // to the file.
        web.get(P7ExportPapersIT.export(web, paper + ":" + d.tag + "r"));
        long bank = Db.count("SELECT count(*) FROM tbl_question WHERE subjectId = ?", d.subjectId);

        upload(web, "importExamPaper", "import", save(web.bytes, ".dbf"));
        assertTrue(web.body, web.body.contains("成功导入1份试卷"));
        long refined = Db.count("SELECT paperId FROM tbl_examPaper WHERE examPaperName = ? AND isRefinePaper = 'Yes'", d.tag + "r");
        assertEquals(10, Db.count("SELECT count(*) FROM tbl_examQuestion WHERE paperId = ?", refined));
        // The bank grows by the ten questions, which are stored with a section text matching the
        // pattern shown.
        assertEquals(bank + 10, Db.count("SELECT count(*) FROM tbl_question WHERE subjectId = ? AND section LIKE '1._ %'",
                d.subjectId));
        // a name with "&" comes back as it was
        web.get(P7ExportPapersIT.export(web, paper + ":" + d.tag + "&B"));
        upload(web, "importExamPaper", "import", save(web.bytes, ".dbf"));
        assertTrue(web.body, web.body.contains("成功导入1份试卷"));
        assertEquals(1, Db.count("SELECT count(*) FROM tbl_examPaper WHERE examPaperName = ? AND isRefinePaper = 'Yes'", d.tag + "&B"));
    }

    /** The two steps of an upload: the page that names the upload folder, then the multipart post. */
    static void upload(WebClient web, String method, String phase, File file) throws Exception {
        // The first step opens the import page, whose form carries the upload folder.
        web.get("/nopaper/examPaperManage.do", "method", method);
        // The folder is taken from the page's uploadFileSaveURI field.
        String dir = web.body.replaceAll("(?s).*name=\"uploadFileSaveURI\" value=\"([^\"]*)\".*", "$1");
        // The phase parameter selects the import step, and BarId gets a fresh value on each call.
        web.postMultipart("/nopaper/examPaperManage.do", "method", method, phase, "1", "BarId", "p6" + System.nanoTime(),
                "uploadFileSaveURI", dir, "theFormFile", file);
    }

    /**
     * Writes the bytes to a temporary file with the given suffix, deleted when the JVM exits; the
     * imports judge files by that suffix.
     */
    static File save(byte[] bytes, String suffix) throws Exception {
        File f = File.createTempFile("paper", suffix);
        f.deleteOnExit();
        Files.write(f.toPath(), bytes);
        return f;
    }
}
