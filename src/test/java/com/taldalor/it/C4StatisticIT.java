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
    public void endedExamAndNewPaperFeedTheQueueAndThePassRatePage() throws Exception {
        ConsoleFixture f = new ConsoleFixture("IngearAnswer", true);
        Db.update("insert into tbl_question(questionType,questionId,isActive,creator,difficultyId,operDate,refNo,sectionId,subjectId,"
                + "subjectName,useCount,userId) values ('singleSelect',?,1,'it',1,now(),?,0,1,'S1',0,1),('judge',?,1,'it',1,now(),?,0,1,'S1',0,1)",
                f.q1, "R" + f.q1, f.q2, "R" + f.q2);
        Db.update("insert into tbl_paperGroupTemplate(groupTempId,groupTempName,paperGrade,paperMinute,subjectId,questionCount,"
                + "difficultyGrade,difficultyGrade2,difficultyGrade3,sectionGradeFrom,sectionGradeTo,sectionRepeat) values (?,?,10,60,1,1,0,0,0,0,100,0)",
                f.id, "T" + f.id);
        Db.update("insert into st_taskQueue(bizCode,bizId,createTime) values ('unknown',?,now())", f.id);
        WebClient web = new WebClient().loginAdmin();
        // the ended exam queues its console; a new paper queues itself and starts the scan
        web.post("/t2/manage.do", "method", "endExam", "id", f.id);
        // queued (or already taken by a scan the engine started when it cleared the examinee)
        assertEquals("1", ConsoleFixture.await("1", "select (select count(*) from st_taskQueue where bizCode='t2_consoleInfo' and bizId=?)"
                + " + (select count(*) from st_question where questionId=?)", String.valueOf(f.id), f.q1));
        web.postJson("/t2/paper.do?method=save", "<Paper><subjectId>1</subjectId><groupTempId>" + f.id + "</groupTempId><questions><q id=\""
                + f.q1 + "\"><questionPoint>10</questionPoint></q></questions></Paper>");
        assertTrue(web.body, web.body.startsWith("{\"state\":0"));
        assertEquals("100.0", ConsoleFixture.await("100.0", "select passRate from st_question where questionId=?", f.q1));
        assertEquals("1", ConsoleFixture.await("1", "select useCount from tbl_question where questionId=?", f.q1));
        assertEquals(1L, Db.count("select examSize from st_question where questionId=?", f.q2));
        assertEquals(0L, Db.count("select count(*) from st_taskQueue where bizId=?", String.valueOf(f.id)));

        web.get(URL, "method", "selectQuestionPassedStatistic", "subjectId", 1, "fromPassRate", 99, "pageSize", 1000);
        assertTrue(web.body, web.body.contains("R" + f.q1) && !web.body.contains("R" + f.q2));
        web.get(URL, "method", "findStudentsByQuestionId", "questionId", f.q1, "remark", 1);
        assertTrue(web.body, web.body.contains("N" + f.id));
    }
}
