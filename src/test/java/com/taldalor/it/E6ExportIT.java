/*
 * Exports grades and sign lists from the examinee and paper-recheck pages and checks the files
 * they produce. The test signs a student up for two subjects, gives subject 1 a graded answer
 * sheet and marks it handed in. Each export goes through the export helper, which posts the
 * request, follows the download link in the result page and returns the file's bytes. The
 * spreadsheets are read with PrepFiles.rows, and the encrypted grade DBF is decrypted with the
 * program's own key and cipher before the program's DBF import reads it back.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldalor.util.DesEncrypter;
import com.taldalor.util.Encryptor;
import com.taldalor.util.export.DBFImportUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.Test;

/** E6: exporting grades and sign lists through ExamineeManageAction and PaperRecheckAction. */
public class E6ExportIT {

    private static final String URL = "/nopaper/examineeManage.do";

    /** Exports with the given method and downloads the file that the page links to. */
    private static byte[] export(WebClient web, String url, Object... params) throws Exception {
        web.post(url, params);
        // If the page has no download link, replaceAll returns the whole body, which does not
        // start with /Module/, so the next assertion fails with the page as its message.
        String uri = web.body.replaceAll("(?s).*href=\"(/Module/NoPaper/Download/Grade/[^\"]+)\".*", "$1");
        assertTrue(web.body, uri.startsWith("/Module/"));
        web.get(uri);
        assertEquals(200, web.status);
        return web.bytes;
    }

    /** A grade DBF decrypted as Encryptor encrypted it, read back by the program's own DBF import. */
    private static List<Object[]> readGradeDbf(byte[] encrypted) throws Exception {
        // The key and the cipher factory are private, so reflection reads the static key field and
        // calls createCipher in DECRYPT_MODE on a DesEncrypter built from that key.
        Field key = Encryptor.class.getDeclaredField("NOPAPER_KEY");
        key.setAccessible(true);
        Method cipher = DesEncrypter.class.getDeclaredMethod("createCipher", int.class);
        cipher.setAccessible(true);
        Cipher c = (Cipher) cipher.invoke(new DesEncrypter((String) key.get(null)), Cipher.DECRYPT_MODE);
        File f = File.createTempFile("grade", ".dbf");
        f.deleteOnExit();
        // The whole file is decrypted in one doFinal call and written to a temporary file, because
        // the DBF import reads from a path.
        Files.write(f.toPath(), c.doFinal(encrypted));
        return DBFImportUtil.importDBFToList(f.getPath());
    }

    @Test
    public void exportGradesAndSignLists() throws Exception {
        String tag = PrepFiles.tag("E6");
        long id = E4ExamineeIT.signedUp(tag, tag + "C");
        // The sheet's grade is 88.5 for subject 1 only. The generated examineeId is read back as
        // the highest one for this student and linked to the subject 1 exam info, whose state is
        // set to IngearRefer.
        Db.update("INSERT INTO tbl_examPaperAnswer (examGrade, theoryGrade, operateGrade, examDuration, paperGrade, studentId,"
                + " subjectId, examSettingId) VALUES (88.5, 88.5, 0, 60, 100, ?, 1, 0)", id);
        long sheet = Db.count("SELECT MAX(examineeId) FROM tbl_examPaperAnswer WHERE studentId = ?", id);
        Db.update("UPDATE tbl_studentexaminfo SET examineeId = ?, examInfoStatus = 'IngearRefer' WHERE studentId = ? AND subjectId = 1",
                sheet, id);
        WebClient web = new WebClient().loginAdmin();

        List<String> rows = PrepFiles.rows(export(web, URL, "method", "exportExcelData", "pkCheckBoxs", id));
        assertTrue(rows.toString(), rows.contains("R9|" + tag + "|考生" + tag + "|会计基础|88.5|"));
        // Subject 2 has no sheet, so its grade is exported as -1.
        assertTrue(rows.toString(), rows.contains("R9|" + tag + "|考生" + tag + "|财经法规及会计职业道德|-1|"));

        // the grade DBF reads back with its Chinese names: ZJ, ZKZ, XM ... a row per subject
        List<Object[]> dbf = readGradeDbf(export(web, URL, "method", "exportGradeData", "pkCheckBoxs", id));
        // The grade DBF has one row for each of the student's two subjects, with the name in the
        // third column.
        assertEquals(2, dbf.size());
        assertEquals("考生" + tag, dbf.get(0)[2]);

        // the sign list: one row per examinee handed in, a 1 under each subject taken
        long other = E4ExamineeIT.signedUp(tag + "B", tag + "D");
        // Two students are posted, so the list has a header row and one row each; the 1s mark
        // subjects 1 and 2.
        rows = PrepFiles.rows(export(web, URL, "method", "exportSignExcelData", "pkCheckBoxs", id, "pkCheckBoxs", other));
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("准考证号|"));
        assertEquals(tag + "|" + tag + "C|考生" + tag + "|Male||R9|01|||1|1|", rows.get(1));
        assertEquals(tag + "B|" + tag + "D|考生" + tag + "B|Male||R9|01|||1|1|", rows.get(2));

        // a password zip holding UFIDA.xls
        String zip = new String(export(web, URL, "method", "exportPwdZipExcelData", "studentVO.examCertId", tag), "ISO-8859-1");
        assertTrue(zip.startsWith("PK") && zip.contains("UFIDA.xls"));

        // Here the stored sex Male is shown as 男, while the sign list above shows the stored value
        // as it is.
        rows = PrepFiles.rows(export(web, URL, "method", "exportStuExcelData"));
        assertTrue(rows.toString(), rows.contains("R9|" + tag + "|考生" + tag + "|男|"));

        // The paper-recheck page's own export lists the same grade row as the examinee page.
        rows = PrepFiles.rows(export(web, "/nopaper/paperRecheck.do", "method", "exportExcelData"));
        assertTrue(rows.toString(), rows.contains("R9|" + tag + "|考生" + tag + "|会计基础|88.5|"));
    }
}
