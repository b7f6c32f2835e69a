/*
 * Integration tests for exam history and the grade export, which runs as a background task. The
 * export call returns a taskId, PrepFiles.awaitTask waits for the task's result, and downExportXls
 * fetches the file.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** C3: exam records (/t2/examHis) and the grade export (/t2/grade) as a background task. */
public class C3ExamRecordsIT {

    @Test
    public void recordsListAndGradeExportDownloadsOnce() throws Exception {
        ConsoleFixture f = new ConsoleFixture("IngearRefer", false);
        // Adds a history record for subject 1 with grade 88.5 and 30 minutes, and returns its id.
        long his = f.history(1, 88.5, 30, "2030-05-01 10:00:00", "R" + f.id);
        WebClient web = new WebClient().loginAdmin();
        web.get("/t2/examHis.do", "method", "list", "examCertId", f.cert, "subjectId", 1);
        assertTrue(web.body, web.body.contains("value=\"" + his + "\"") && web.body.contains("88.5"));
        // Filtering by subject 2 hides the subject-1 record.
        web.get("/t2/examHis.do", "method", "simpleList", "examCertId", f.cert, "subjectId", 2);
        assertTrue(web.body, !web.body.contains("88.5"));

        web.post("/t2/grade.do", "method", "exportXls", "id", his);
        // The task id is cut from the JSON before waiting because the download needs it.
        String task = web.body.replaceAll(".*\"taskId\":\"([^\"]+)\".*", "$1");
        assertTrue(PrepFiles.awaitTask(web, web.body), web.body.contains("\"success\":true"));
        web.get("/t2/grade.do", "method", "downExportXls", "id", task);
        // The file comes back as a raw download. Its first byte 0xD0 starts the OLE2 header of a
        // binary .xls, and the certificate number is found in its bytes read as ISO-8859-1, which
        // maps each byte to one character.
        assertEquals("application/octet-stream", web.contentType);
        assertEquals((byte) 0xD0, web.bytes[0]);
        assertTrue(new String(web.bytes, "ISO-8859-1").contains(f.cert));
        // A second download of the same task finds no file, so each export can be fetched only
        // once.
        web.get("/t2/grade.do", "method", "downExportXls", "id", task);
        assertTrue(web.body, web.body.startsWith("不存在成绩文件"));
    }

    @Test
    public void exportByConditionsWithoutRecordsMakesNoFile() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        // The nanoTime suffix makes a certificate number that matches nobody, so the task ends
        // with the no-data message. Malformed JSON is refused at once with state 1.
        web.postJson("/t2/grade.do?method=exportXls", "{\"examCertId\":\"NO-SUCH-" + System.nanoTime() + "\"}");
        assertTrue(PrepFiles.awaitTask(web, web.body), web.body.contains("没有可导出成绩学生数据"));
        web.postJson("/t2/grade.do?method=exportXls", "{bad");
        assertEquals("{\"state\":1}", web.body);
    }
}
