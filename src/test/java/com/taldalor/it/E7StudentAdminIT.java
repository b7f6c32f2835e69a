/*
 * Tests the JSON-driven student admin at /svr/student.do. Saving with studentId 0 adds a student
 * and saving with its id updates it. The XLS import, the export and the delete each run as
 * background tasks. For each task the test takes the task id from the response and waits on it
 * with PrepFiles.awaitTask before checking results. One test reports a failed row in the progress
 * text, and the other shows that a missing row is skipped without failing the import.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** E7: student admin at /svr/student (StudentAction) with its background import, export and delete. */
public class E7StudentAdminIT {

    private static final String URL = "/svr/student.do";

    @Test
    public void addEditImportExportAndDeleteStudents() throws Exception {
        String tag = PrepFiles.tag("E7");
        WebClient web = new WebClient().loginAdmin();
        // studentId 0 makes save add a new student; the response must start with state 0.
        web.postJson(URL + "?method=save", "{\"studentId\":0,\"roomNo\":\"R7\",\"examCertId\":\"" + tag + "\",\"studentName\":\"甲\",\"studentSex\":\"1\"}");
        assertTrue(web.body, web.body.startsWith("{\"state\":0"));
        long id = Db.count("SELECT studentId FROM tbl_examStudent WHERE examCertId = ?", tag);
        // No certId was sent, so the saved student gets 111111.
        assertEquals("111111", Db.one("SELECT certId FROM tbl_examStudent WHERE studentId = ?", id));
        // With studentId 0, valid checks the examCertId as if for a new student and reports it as
        // already used.
        web.get(URL, "method", "valid", "studentId", "0", "examCertId", tag);
        assertTrue(web.body, web.body.contains("学号已经被使用"));
        web.postJson(URL + "?method=save", "{\"studentId\":" + id + ",\"roomNo\":\"R8\",\"examCertId\":\"" + tag + "\",\"studentName\":\"乙\",\"studentSex\":\"2\"}");
        assertEquals("R8", Db.one("SELECT roomNo FROM tbl_examStudent WHERE studentId = ?", id));
        web.get(URL, "method", "list", "examCertId", tag);
        assertTrue(web.body, web.body.contains("value=\"" + id + "\""));

        // The second row has an empty room number; the progress text is expected to show 1 of 2
        // with one failure.
        web.postMultipart(URL + "?method=doStuImport", "file", PrepFiles.xls("stu.xls",
                new String[] {"R9", tag + "i", "丙", "男"}, new String[] {"", tag + "x", "丁", "男"}));
        // The task id is cut from the info&id= link in the response as hex digits and dashes; the
        // import's task is then polled with it as JSON.
        String taskId = web.body.replaceAll("(?s).*info&id=([0-9a-f-]+).*", "$1");
        String bar = PrepFiles.awaitTask(web, "{\"taskId\":\"" + taskId + "\"}");
        assertTrue(bar, bar.contains("[1/2<font color='red'>Fail:1</font>]"));
        long imported = Db.count("SELECT studentId FROM tbl_examStudent WHERE examCertId = ?", tag + "i");

        // Export starts a task whose JSON response carries the taskId, which is used both to wait
        // on the task and to download the file.
        web.post(URL, "method", "exportXls", "id", id, "id", imported);
        String exp = web.body;
        PrepFiles.awaitTask(web, exp);
        web.get(URL, "method", "exportXlsDl", "id", exp.replaceAll(".*\"taskId\":\"([^\"]+)\".*", "$1"));
        // The imported student is expected at row index 5 of the downloaded sheet.
        assertEquals("R9|" + tag + "i|丙|男|", PrepFiles.rows(web.bytes).get(5));

        // The delete also runs as a task, so the rows are checked only after it ends.
        web.post(URL, "method", "dlt", "id", id, "id", imported);
        PrepFiles.awaitTask(web, web.body);
        assertEquals(0, Db.count("SELECT COUNT(*) FROM tbl_examStudent WHERE studentId IN (?,?)", id, imported));
    }

    @Test
    public void aMissingRowInTheImportIsSkipped() throws Exception {
        String tag = PrepFiles.tag("E7g");
        WebClient web = new WebClient().loginAdmin();
        // The null entry leaves a missing row between the two students; both must still be
        // imported and the task must report success.
        web.postMultipart(URL + "?method=doStuImport", "file", PrepFiles.xls("gap.xls",
                new String[] {"R9", tag + "a", "甲", "男"}, null, new String[] {"R9", tag + "b", "乙", "男"}));
        String taskId = web.body.replaceAll("(?s).*info&id=([0-9a-f-]+).*", "$1");
        String bar = PrepFiles.awaitTask(web, "{\"taskId\":\"" + taskId + "\"}");
        assertTrue(bar, bar.contains("\"success\":true"));
        assertEquals(2, Db.count("SELECT COUNT(*) FROM tbl_examStudent WHERE examCertId IN (?, ?)", tag + "a", tag + "b"));
    }
}
