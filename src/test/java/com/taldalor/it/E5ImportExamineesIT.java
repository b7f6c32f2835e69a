/*
 * Uploads sign-up files through the examinee admin page and checks the resulting students and
 * their subjects. Before each test, subjects 1 and 2 are made sure to exist. The upload helper
 * first opens the import page to learn the upload folder it names, then posts the file with that
 * folder. The tests check DBF rows merged per student, whole-file refusal when any row is bad, XLS
 * rows checked before saving, and a ZIP carrying a DBF and a photo. They also cover the class-list
 * XLS import.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;

/** E5: importing examinees from DBF, XLS and ZIP files through ExamineeManageAction. */
public class E5ImportExamineesIT {

    private static final String URL = "/nopaper/examineeManage.do";

    /**
     * Lists the subject ids a student is signed up for, in order, as one comma-separated string
     * such as 1,2.
     */
    private static final String SUBJECTS = "SELECT GROUP_CONCAT(i.subjectId ORDER BY i.subjectId) FROM tbl_studentexaminfo i"
            + " JOIN tbl_examStudent s ON s.studentId = i.studentId WHERE s.examCertId = ?";

    private WebClient web;

    @Before
    public void subjectsAndLogin() throws Exception {
        // the subjects the sign-up files name by code (subjectNum) and the XLS import by id
        Db.update("INSERT IGNORE INTO tbl_examSubject (subjectId, subjectName, subjectNum) VALUES"
                + " (1,'会计基础','1'), (2,'财经法规与会计职业道德','2')");
        web = new WebClient().loginAdmin();
    }

    /** Opens the import page of a method, then posts the file to the upload folder it named. */
    private String upload(String method, File file) throws Exception {
        web.get(URL, "method", method);
        // The upload folder is cut from the hidden uploadFileSaveURI field of the page. If the
        // field is missing, replaceAll leaves the whole body in dir.
        String dir = web.body.replaceAll("(?s).*name=\"uploadFileSaveURI\" value=\"([^\"]*)\".*", "$1");
        // The same folder is sent as both uploadFileSaveURI and BarId, and the response body stays
        // in web.body for the assertions.
        return web.postMultipart(URL, "method", method, "Sign_AcceptData_Add", "1", "uploadFileSaveURI", dir, "BarId", dir,
                "currentPage", "/Module/NoPaper/Sign/Sign_Main.jsp", "theFormFile", file);
    }

    @Test
    public void importDbfMergesTheSubjectsOfAStudent() throws Exception {
        String t = PrepFiles.tag("E5");
        // The first two rows share the examCertId t1 with subjects 1 and 2, so three rows yield
        // two examinees, and t1 ends up with subjects 1,2.
        upload("importSignData", PrepFiles.dbf("sign.dbf", new String[] {"1", "张三", t + "C1", t + "1", "男", "01", "A1"},
                new String[] {"2", "张三", t + "C1", t + "1", "男", "01", "A1"},
                new String[] {"1", "李四", t + "C2", t + "2", "女", "02", "A1"}));
        assertTrue(web.body, web.body.contains("成功接收2名考生"));
        assertEquals("1,2", Db.one(SUBJECTS, t + "1"));
        assertEquals("李四", Db.one("SELECT studentName FROM tbl_examStudent WHERE examCertId = ?", t + "2"));
    }

    @Test
    public void dbfWithAnUnknownSubjectImportsNothing() throws Exception {
        String t = PrepFiles.tag("E5");
        // The second row names a subject code that does not exist, so nothing from the file is
        // saved, including the valid first row.
        upload("importSignData", PrepFiles.dbf("sign.dbf", new String[] {"1", "甲", t + "C1", t + "1", "男", "01", "A1"},
                new String[] {"no-such-subject", "乙", t + "C2", t + "2", "男", "02", "A1"}));
        assertTrue(web.body, web.body.contains("导入考生数据失败"));
        assertEquals(0, Db.count("SELECT COUNT(*) FROM tbl_examStudent WHERE examCertId LIKE ?", t + "%"));
        // The DBF import refuses an XLS file by its format.
        upload("importSignData", PrepFiles.xls("sign.xls", new String[] {"x"}));
        assertTrue(web.body, web.body.contains("只能上传dbf格式的文件"));
    }

    @Test
    public void importXlsChecksEveryRow() throws Exception {
        String t = PrepFiles.tag("E5X");
        String[] good = {t, t + "C", "赵六", "男", "K01", "考点", "B2", "05", "2024-06-01", "08:30-10:00", "1", "1", "110000"};
        // The bad row gets its own ids so it cannot collide with the good row, and only its time
        // is changed to 8:30.
        String[] bad = good.clone();
        bad[0] = t + "b";
        bad[1] = t + "Cb";
        bad[9] = "8:30";
        upload("importSignDataExcel", PrepFiles.xls("sign.xls", good, bad));
        assertTrue(web.body, web.body.contains("第6行的，考试时间格式必须是08:45-11:45"));
        // The good row is not saved either, so the XLS import checks every row before storing any.
        assertEquals(0, Db.count("SELECT COUNT(*) FROM tbl_examStudent WHERE examCertId = ?", t));

        upload("importSignDataExcel", PrepFiles.xls("sign.xls", good));
        assertTrue(web.body, web.body.contains("成功导入1名考生"));
        // The single good row gives the student both subjects, 1 and 2.
        assertEquals("1,2", Db.one(SUBJECTS, t));
        assertEquals("B2", Db.one("SELECT roomNo FROM tbl_examStudent WHERE examCertId = ?", t));
    }

    @Test
    public void importZipOfDbfAndPhotoAndClassList() throws Exception {
        String t = PrepFiles.tag("E5Z");
        File dbf = PrepFiles.dbf("z.dbf", new String[] {"2", "吴十", t + "C", t, "男", "04", "A1"});
        // The ZIP is built next to the DBF and holds the DBF and a photo named after the student's
        // certId with .jpg.
        File zip = new File(dbf.getParentFile(), "sign.zip");
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip));
        z.putNextEntry(new ZipEntry("z.dbf"));
        z.write(Files.readAllBytes(dbf.toPath()));
        z.putNextEntry(new ZipEntry(t + "C.jpg"));
        z.write(new byte[] {1, 2, 3});
        z.close();
        zip.deleteOnExit();
        upload("importSignDataZip", zip);
        assertTrue(web.body, web.body.contains("成功导入2条考生数据和照片"));
        assertEquals("2", Db.one(SUBJECTS, t));
        // The photo from the ZIP is then served by the webapp under /StudentPhoto/ with status
        // 200.
        web.get("/StudentPhoto/" + t + "C.jpg");
        assertEquals(200, web.status);

        // The class-list import sets the room number of the student it names.
        upload("importSignDataExcel2", PrepFiles.xls("class.xls", new String[] {"C1", t + "K", "孙八", "女"}));
        assertEquals("C1", Db.one("SELECT roomNo FROM tbl_examStudent WHERE examCertId = ?", t + "K"));
    }
}
