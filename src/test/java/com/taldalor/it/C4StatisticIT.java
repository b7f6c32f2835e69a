package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** C4: statistics (/nopaper/statistic): JSON counts over exam records, the statistics queue and its pages. */
public class C4StatisticIT {

    private static final String URL = "/nopaper/statistic.do";

    @Test
    public void passRateAndSegmentsOverARangeOfRecords() throws Exception {
        ConsoleFixture a = new ConsoleFixture("IngearRefer", false);
        ConsoleFixture b = new ConsoleFixture("IngearRefer", false);
        // a room of their own, so no other record is counted
        String day = "2031-01-02";
        a.history(1, 55, 20, day + " 09:00:00", "S" + a.id);
        b.history(1, 75, 40, day + " 10:00:00", "S" + a.id);
        String range = "\"beginTime\":\"" + day + " 00:00:00\",\"endTime\":\"" + day + " 23:59:59\",\"roomNo\":\"S" + a.id + "\"";
        WebClient web = new WebClient().loginAdmin();
        web.postJson(URL + "?method=passRate", "{\"passGrade\":60," + range + "}");
        assertTrue(web.body, web.body.contains("\"totalSize\":\"2\",\"passSize\":\"1\",\"passRate\":\"50.0\""));
        web.postJson(URL + "?method=gradeSect", "{" + range + "}");
        assertTrue(web.body, web.body.contains("{\"subjectId\":\"1\",\"toGrade\":\"60\",\"count\":\"1\"},{\"subjectId\":\"1\",\"toGrade\":\"80\",\"count\":\"1\"}"));
        web.postJson(URL + "?method=selectStudentAnswerSubStatistics", "{" + range + "}");
        assertTrue(web.body, web.body.contains("{\"fromDuration\":\"15\",\"toDuration\":\"30\",\"count\":1},{\"fromDuration\":\"30\",\"toDuration\":\"45\",\"count\":1}"));

        web.postJson(URL + "?method=passRate", "{\"passGrade\":60,\"beginTime\":\"2001-01-01 00:00:00\",\"endTime\":\"2001-01-01 23:59:59\"}");
        assertTrue(web.body, web.body.contains("\"totalSize\":\"0\",\"passSize\":\"0\",\"passRate\":\"0\""));
        web.postJson(URL + "?method=passRate", "not json");
        assertEquals("{\"state\":1}", web.body);

        web.get(URL, "method", "selectStudentAnswerStatistics", "subjectIdStr", 1, "subMinNumberStr", 30, "subMaxNumberStr", 45);
        assertTrue(web.body, web.body.contains(b.cert) && !web.body.contains(a.cert));
    }

    @Test
    public void endedExamFeedsTheQueueAndThePassRatePage() throws Exception {
        ConsoleFixture f = new ConsoleFixture("IngearAnswer", true);
        Db.update("insert into tbl_question(questionType,questionId,isActive,subjectId,subjectName,refNo,useCount) values "
                + "('singleSelect',?,1,1,'S1',?,0),('judge',?,1,1,'S1',?,0)", f.q1, "R" + f.q1, f.q2, "R" + f.q2);
        // queued before: the paper's use (its questions' use counts) and an entry no processor knows
        Db.update("insert into st_taskQueue(bizCode,bizId,createTime) values ('tbl_exampaper',?,now()),('unknown',?,now())", f.id, f.id);
        WebClient web = new WebClient().loginAdmin();
        web.post("/t2/manage.do", "method", "endExam", "id", f.id);
        assertEquals("100.0", ConsoleFixture.await("100.0", "select passRate from st_question where questionId=?", f.q1));
        assertEquals(1L, Db.count("select useCount from tbl_question where questionId=?", f.q2));
        assertEquals(1L, Db.count("select examSize from st_question where questionId=?", f.q2));
        assertEquals("0", ConsoleFixture.await("0", "select count(*) from st_taskQueue where bizId=?", String.valueOf(f.id)));

        web.get(URL, "method", "selectQuestionPassedStatistic", "subjectId", 1, "fromPassRate", 99, "pageSize", 1000);
        assertTrue(web.body, web.body.contains("R" + f.q1) && !web.body.contains("R" + f.q2));
        web.get(URL, "method", "findStudentsByQuestionId", "questionId", f.q1, "remark", 1);
        assertTrue(web.body, web.body.contains("N" + f.id));
    }
}
