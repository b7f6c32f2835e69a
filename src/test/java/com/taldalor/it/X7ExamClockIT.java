/*
 * Checks the answer page's clock calls on a freshly entered exam: syncTime for the student's exam
 * info gives the milliseconds left, syncTime for an exam info id that is not the student's gives
 * state 1, and timestamp gives the server's current time.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

/** X7: the answer page's clock: time left of the current subject, server time. */
public class X7ExamClockIT {

    @Test
    public void syncTimeGivesTheTimeLeft() throws Exception {
        ExamData d = ExamData.create("X7");
        WebClient web = d.enter();
        // The exam info row is found by examineeId, which holds the answer paper id.
        long infoId = Db.count("SELECT studentExamInfoId FROM tbl_studentexaminfo WHERE examineeId = ?", d.answerPaperId());
        JsonObject r = ExamData.json(web.post("/exam/exam.do", "method", "syncTime", "id", d.studentId, "examInfoId", infoId));
        long left = r.get("timeMills").getAsLong();
        // The time left must fall between 55 and 61 minutes, so 3,300,000 < left <= 3,660,000 ms.
        assertTrue("left " + left, left > 55 * 60000L && left <= 61 * 60000L);

        web.post("/exam/exam.do", "method", "syncTime", "id", d.studentId, "examInfoId", infoId + 1000);
        // The reply is read from web.body because the post's return value was not kept; the id
        // 1000 above the real one must be refused with state 1.
        assertEquals(1, ExamData.json(web.body).get("state").getAsInt());
        long now = System.currentTimeMillis();
        long ts = ExamData.json(web.post("/exam/exam.do", "method", "timestamp")).get("timestamp").getAsLong();
        // The test's clock and the server's may differ by less than one minute.
        assertTrue(Math.abs(ts - now) < 60000);
    }
}
