/*
 * Drives the exam-session admin page through a WebClient logged in as admin, and checks each step
 * against tbl_examDate directly. The first test inserts a session, opens it by primary key,
 * changes its time and deletes it. The second test checks three refusals: a repeated date and
 * time, a time in the wrong format, and an update that would make one row equal another. Row
 * counts are scoped to the date strings from PrepFiles.tag.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** E1: exam sessions (dates and times) through ExamDateManageAction. */
public class E1ExamDateIT {

    private static final String URL = "/nopaper/examDateManage.do";

    @Test
    public void addEditAndDeleteSession() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        String day = PrepFiles.tag("D");
        // The time is entered as 08.30~10.00, and the query below looks for it stored as
        // 08:30-10:00, so the page rewrites the format before saving.
        web.post(URL, "method", "insert", "examDate.examDate", day, "examDate.examTime", "08.30~10.00");
        assertTrue(web.body, web.body.contains("新增记录成功"));
        // count reads the new row's examDateId. If the insert had saved nothing, this would be 0
        // and the next assertion would fail.
        long id = Db.count("SELECT examDateId FROM tbl_examDate WHERE examDate = ? AND examTime = '08:30-10:00'", day);
        assertTrue(web.body, web.body.contains("value=\"" + id + "\""));

        web.post(URL, "method", "findByPK", "pkCheckBoxs", id);
        assertTrue(web.body, web.body.contains("value=\"08:30-10:00\""));
        // The id, the date and the new time are all posted, and the stored time is expected in the
        // same rewritten form.
        web.post(URL, "method", "update", "examDate.examDateId", id, "examDate.examDate", day,
                "examDate.examTime", "13.00~14.30");
        assertEquals("13:00-14:30", Db.one("SELECT examTime FROM tbl_examDate WHERE examDateId = ?", id));

        web.post(URL, "method", "deleteMultiRecords", "pkCheckBoxs", id);
        assertEquals(0, Db.count("SELECT COUNT(*) FROM tbl_examDate WHERE examDateId = ?", id));
    }

    @Test
    public void duplicateAndMalformedTimesAreRefused() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        String day = PrepFiles.tag("D");
        web.post(URL, "method", "insert", "examDate.examDate", day, "examDate.examTime", "08.30~10.00");
        // The same date and time are inserted a second time, so the page must report the row as
        // existing.
        web.post(URL, "method", "insert", "examDate.examDate", day, "examDate.examTime", "08.30~10.00");
        assertTrue(web.body, web.body.contains("记录已存在，不能重复"));
        web.post(URL, "method", "insert", "examDate.examDate", day, "examDate.examTime", "8:30");
        assertTrue(web.body, web.body.contains("操作失败"));
        // Exactly one row for the day shows that neither the duplicate nor the malformed 8:30
        // insert was saved.
        assertEquals(1, Db.count("SELECT COUNT(*) FROM tbl_examDate WHERE examDate = ?", day));

        String other = PrepFiles.tag("D");
        web.post(URL, "method", "insert", "examDate.examDate", other, "examDate.examTime", "13.00~14.30");
        long id = Db.count("SELECT examDateId FROM tbl_examDate WHERE examDate = ?", other);
        // Moving the other day's row onto an existing date and time is refused like a duplicate
        // insert, and the day still has one row.
        web.post(URL, "method", "update", "examDate.examDateId", id, "examDate.examDate", day, "examDate.examTime", "08.30~10.00");
        assertTrue(web.body, web.body.contains("记录已存在，不能重复"));
        assertEquals(1, Db.count("SELECT COUNT(*) FROM tbl_examDate WHERE examDate = ?", day));
    }
}
