/*
 * Builds a zip holding one UTF-8 TXT file of two single-select questions, uploads it through the
 * legacy split-import screen and checks what lands in tbl_question. The test first writes a
 * chapter and a section into subject 1 so that the file's knowledge point can be found there. The
 * upload needs the save path that the import page hands out, so the page is fetched before
 * posting. A second upload of a plain .txt file checks that only zips are accepted.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldalor.util.DesEncrypter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Q8: a zip of TXT question files is imported. The file header names subject 会计基础 (subject 1 of the seed data);
 * each question names its knowledge point, looked up in that subject.
 */
public class Q8TxtImportIT {

    private static final String Q = "/nopaper/examQuestion.do";

    @Test
    public void txtZipIsImported() throws Exception {
        String tag = Long.toString(System.nanoTime() % 2000000000L, 36);
        // a section name of the form digit-any-digit-any-digit, unique to this run
        Random r = new Random();
        // The name has five characters, e.g. 3k7b2, giving 10 × 26 × 10 × 26 × 10 = 676000
        // choices, so a clash with an earlier run is unlikely but possible.
        String section = r.nextInt(10) + "" + (char) ('a' + r.nextInt(26)) + r.nextInt(10) + (char) ('a' + r.nextInt(26)) + r.nextInt(10);
        Db.update("INSERT INTO tbl_chapter (chapterName, subjectId) VALUES (?,1)", "txt" + tag);
        long chapter = Db.count("SELECT chapterId FROM tbl_chapter WHERE chapterName = ?", "txt" + tag);
        Db.update("INSERT INTO tbl_section (sectionName, sectionType, subjectId, chapterId) VALUES (?,'1',1,?)", section, chapter);
        long sectionId = Db.count("SELECT sectionId FROM tbl_section WHERE sectionName = ? AND chapterId = ?", section, chapter);
        // Question numbers run from 100000 to 899999, and the second question takes no + 1, so
        // both numbers stay six digits.
        int no = 100000 + r.nextInt(800000);
        // A star after an option letter marks the right option. The second question's star before
        // its knowledge point goes with the difficulty 2 checked for it below.
        String txt = "##会计专业知识考试、会计基础、单项选择题##\n" + no + "、" + section + " 资产题" + tag + "\nA、应付账款\nB*、银行存款\nC、实收资本\nD、营业收入\n"
                + (no + 1) + "、*" + section + " 难题" + tag + "\nA、甲\nB、乙\nC*、丙\nD、丁\n";
        File zip = File.createTempFile("questions", ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("single.txt"));
        out.write(txt.getBytes(StandardCharsets.UTF_8));
        out.close();

        WebClient web = new WebClient().loginAdmin();
        web.get(Q, "method", "importSplitQuestionZip");
        String uri = web.body.replaceAll("(?s).*name=\"uploadFileSaveURI\" value=\"([^\"]*)\".*", "$1");
        assertTrue(uri, uri.startsWith("/Module/NoPaper/Upload/"));
        web.postMultipart(Q, "method", "importSplitQuestionZip", "Sign_AcceptData_Add", "1", "uploadFileSaveURI", uri, "theFormFile", zip);
        assertTrue(web.body, web.body.contains("成功导入2道试题"));
        assertEquals(2, Db.count("SELECT count(*) FROM tbl_question WHERE sectionId = ? AND isActive = 1 AND questionType = 'singleSelect'",
                sectionId));
        assertEquals(2L, Db.count("SELECT difficultyId FROM tbl_question WHERE refNo = ?", String.valueOf(no + 1)));
        // the title loses its knowledge point, and the last question of the file has its subject as well
        String title = new DesEncrypter().decrypt((String) Db.one("SELECT questionTitle FROM tbl_question WHERE refNo = ?", String.valueOf(no)));
        assertTrue(title, title.endsWith("资产题" + tag) && !title.contains(section) && title.indexOf("资产题") == title.lastIndexOf("资产题"));
        assertEquals("会计基础", Db.one("SELECT subjectName FROM tbl_question WHERE refNo = ?", String.valueOf(no + 1)));

        web.postMultipart(Q, "method", "importSplitQuestionZip", "Sign_AcceptData_Add", "1", "uploadFileSaveURI", uri, "theFormFile",
                File.createTempFile("questions", ".txt"));
        assertTrue(web.body, web.body.contains("只能上传zip格式的文件"));
        zip.delete();
    }
}
