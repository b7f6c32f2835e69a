/*
 * Integration tests that drive the live exam console over HTTP as a logged-in admin and check the
 * HTML, the JSON replies and the database rows. Each test builds its own examinee with
 * ConsoleFixture, lists or acts on it through /t2/console.do and /t2/manage.do, and reads tables
 * with Db. ConsoleFixture.await is used where a value is expected to appear after the call rather
 * than at once.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;

/** C1: the live console (/t2/console) and its actions (/t2/manage): change seat, add time, end the exam. */
public class C1LiveConsoleIT {

    @Test
    public void consoleListsWritingStudentChangesSeatAndEndsExam() throws Exception {
        ConsoleFixture f = new ConsoleFixture("IngearAnswer", true);
        WebClient web = new WebClient().loginAdmin();
        web.get("/t2/console.do", "method", "list", "examCertId", f.cert);
        // Each listed row shows up as an input whose value is the console id.
        assertTrue(web.body, web.body.contains("value=\"" + f.id + "\""));
        // a date range holds the rows that begin and end within it
        web.get("/t2/console.do", "method", "list", "examCertId", f.cert, "beginDate", LocalDate.now().minusDays(1), "endDate", LocalDate.now().plusDays(2));
        assertTrue(web.body, web.body.contains("value=\"" + f.id + "\""));
        // A range that begins tomorrow leaves out a row that began today, so the id must be
        // absent.
        web.get("/t2/console.do", "method", "list", "examCertId", f.cert, "beginDate", LocalDate.now().plusDays(1), "endDate", LocalDate.now().plusDays(2));
        assertFalse(web.body, web.body.contains("value=\"" + f.id + "\""));

        web.post("/t2/manage.do", "method", "changeSeat", "id", f.id);
        assertEquals("{\"state\":0,\"success\":1}", web.body);
        // Changing the seat clears the login IP recorded on the console row.
        assertNull(Db.one("select loginIp from t2_consoleInfo where ID=?", f.id));

        web.post("/t2/manage.do", "method", "endExam", "id", f.id);
        assertEquals("{\"state\":0,\"success\":1}", web.body);
        // Ending the exam moves examState to IngearRefer and manageState to 2. The ended row then
        // drops out of the list, while the page still shows the certificate number it was filtered
        // by.
        assertEquals("IngearRefer", ConsoleFixture.await("IngearRefer", "select examState from t2_consoleInfo where ID=?", f.id));
        assertEquals(2, Db.count("select manageState from t2_consoleInfo where ID=?", f.id));
        web.get("/t2/console.do", "method", "list", "examCertId", f.cert);
        assertTrue(web.body.contains(f.cert) && !web.body.contains("value=\"" + f.id + "\""));
    }

    @Test
    public void addTimeChecksItsInputAndOnlyExtendsLoadedExaminees() throws Exception {
        ConsoleFixture f = new ConsoleFixture("IngearAnswer", true);
        WebClient web = new WebClient().loginAdmin();
        // A request for 31 minutes is refused with state 1, and so is a request without an id.
        web.post("/t2/manage.do", "method", "addTime", "id", f.id, "time", 31);
        assertTrue(web.body, web.body.contains("\"state\":1"));
        web.post("/t2/manage.do", "method", "addTime", "time", 5);
        assertTrue(web.body, web.body.contains("\"state\":1"));
        // Valid input for an examinee the exam engine has not loaded is accepted as a call (state
        // 0) but extends nobody (success 0).
        web.post("/t2/manage.do", "method", "addTime", "id", f.id, "time", 5);
        assertEquals("{\"state\":0,\"success\":0}", web.body);

        // the student resumes the exam (the engine loads it from the open console row), then the console adds time
        WebClient student = new WebClient();
        student.post("/exam/login.do", "method", "login", "examCertId", f.cert, "passwd", "P" + f.id);
        student.post("/exam/main.do", "method", "loadExam", "id", 0, "vendor", "02");
        web.post("/t2/manage.do", "method", "addTime", "id", f.id, "time", 10);
        assertEquals("{\"state\":0,\"success\":1}", web.body);
        // Once the exam is loaded, the 10 added minutes are stored in addMinute, and the span
        // between beginTime and endTime reads 70 minutes with them included.
        assertEquals("10", ConsoleFixture.await("10", "select addMinute from tbl_studentexaminfo where studentExamInfoId=?", f.id));
        assertEquals("70", ConsoleFixture.await("70", "select timestampdiff(minute,beginTime,endTime) from t2_consoleInfo where ID=?", f.id));
    }
}
