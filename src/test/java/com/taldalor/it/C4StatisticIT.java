/*
 * Integration tests for the statistics actions. JSON posts compute pass rates, grade bands and
 * duration bands over history records in a time range and room. Ended exams and saved papers feed
 * st_taskQueue, whose scan fills per-question figures in st_question and useCount in tbl_question.
 * HTML pages list question use, right and wrong counts, and how many subjects examinees signed up
 * for. Each test seeds its own rows with ConsoleFixture, Db and ExamData, keyed by fixture ids, so
 * its filters can pick them out.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // Both records are put in room S plus a's id: a scores 55 in 20 minutes and b scores 75 in
        // 40.
        a.history(1, 55, 20, day + " 09:00:00", "S" + a.id);
        b.history(1, 75, 40, day + " 10:00:00", "S" + a.id);
        // The JSON fields shared by the three statistics calls: the whole day and that room.
        String range = "\"beginTime\":\"" + day + " 00:00:00\",\"endTime\":\"" + day + " 23:59:59\",\"roomNo\":\"S" + a.id + "\"";
        WebClient web = new WebClient().loginAdmin();
        web.postJson(URL + "?method=passRate", "{\"passGrade\":60," + range + "}");
        // With a pass grade of 60 only b passes, so 1 of 2 gives a rate of 50.0; the figures come
        // back as strings.
        assertTrue(web.body, web.body.contains("\"totalSize\":\"2\",\"passSize\":\"1\",\"passRate\":\"50.0\""));
        web.postJson(URL + "?method=gradeSect", "{" + range + "}");
        // Each grade is counted under the upper bound of its band: 55 under 60 and 75 under 80.
        assertTrue(web.body, web.body.contains("{\"subjectId\":\"1\",\"toGrade\":\"60\",\"count\":\"1\"},{\"subjectId\":\"1\",\"toGrade\":\"80\",\"count\":\"1\"}"));
        web.postJson(URL + "?method=selectStudentAnswerSubStatistics", "{" + range + "}");
        // Durations fall in 15-minute bands, so 20 goes in 15 to 30 and 40 in 30 to 45; here count
        // is a number, not a string.
        assertTrue(web.body, web.body.contains("{\"fromDuration\":\"15\",\"toDuration\":\"30\",\"count\":1},{\"fromDuration\":\"30\",\"toDuration\":\"45\",\"count\":1}"));

        // A day with no records gives zero counts and a pass rate of "0".
        web.postJson(URL + "?method=passRate", "{\"passGrade\":60,\"beginTime\":\"2001-01-01 00:00:00\",\"endTime\":\"2001-01-01 23:59:59\"}");
        assertTrue(web.body, web.body.contains("\"totalSize\":\"0\",\"passSize\":\"0\",\"passRate\":\"0\""));
        // A body that is not JSON is answered with state 1.
        web.postJson(URL + "?method=passRate", "not json");
        assertEquals("{\"state\":1}", web.body);

        // The filter for subject 1 and 30 to 45 minutes keeps b, who took 40, and drops a, who
        // took 20.
        web.get(URL, "method", "selectStudentAnswerStatistics", "subjectIdStr", 1, "subMinNumberStr", 30, "subMaxNumberStr", 45);
        assertTrue(web.body, web.body.contains(b.cert) && !web.body.contains(a.cert));
    }

    @Test
    public void endedExamAndNewPaperFeedTheQueueAndThePassRatePage() throws Exception {
        ConsoleFixture f = new ConsoleFixture("IngearAnswer", true);
        // Bank rows for both fixture questions, and a paper template whose id is the fixture id,
        // which the paper saved below refers to.
        Db.update("insert into tbl_question(questionType,questionId,isActive,creator,difficultyId,operDate,refNo,sectionId,subjectId,"
                + "subjectName,useCount,userId) values ('singleSelect',?,1,'it',1,now(),?,0,1,'S1',0,1),('judge',?,1,'it',1,now(),?,0,1,'S1',0,1)",
                f.q1, "R" + f.q1, f.q2, "R" + f.q2);
        Db.update("insert into tbl_paperGroupTemplate(groupTempId,groupTempName,paperGrade,paperMinute,subjectId,questionCount,"
                + "difficultyGrade,difficultyGrade2,difficultyGrade3,sectionGradeFrom,sectionGradeTo,sectionRepeat) values (?,?,10,60,1,1,0,0,0,0,100,0)",
                f.id, "T" + f.id);
        // A queue entry with an unknown bizCode for the same id; the later check that no entry
        // with this bizId is left shows the scan removes it too.
        Db.update("insert into st_taskQueue(bizCode,bizId,createTime) values ('unknown',?,now())", f.id);
        WebClient web = new WebClient().loginAdmin();
        // the ended exam queues its console; a new paper queues itself and starts the scan
        web.post("/t2/manage.do", "method", "endExam", "id", f.id);
        // queued (or already taken by a scan the engine started when it cleared the examinee)
        assertEquals("1", ConsoleFixture.await("1", "select (select count(*) from st_taskQueue where bizCode='t2_consoleInfo' and bizId=?)"
                + " + (select count(*) from st_question where questionId=?)", String.valueOf(f.id), f.q1));
        // The paper is sent as XML text through postJson: q1 at 10 points on the fixture template.
        web.postJson("/t2/paper.do?method=save", "<Paper><subjectId>1</subjectId><groupTempId>" + f.id + "</groupTempId><questions><q id=\""
                + f.q1 + "\"><questionPoint>10</questionPoint></q></questions></Paper>");
        assertTrue(web.body, web.body.startsWith("{\"state\":0"));
        // After the scan, q1 has a pass rate of 100.0 and a useCount of 1, and q2 has an examSize
        // of 1.
        assertEquals("100.0", ConsoleFixture.await("100.0", "select passRate from st_question where questionId=?", f.q1));
        assertEquals("1", ConsoleFixture.await("1", "select useCount from tbl_question where questionId=?", f.q1));
        assertEquals(1L, Db.count("select examSize from st_question where questionId=?", f.q2));
        assertEquals(0L, Db.count("select count(*) from st_taskQueue where bizId=?", String.valueOf(f.id)));

        // A lower bound of 99 percent keeps q1 at 100.0 and drops q2.
        web.get(URL, "method", "selectQuestionPassedStatistic", "subjectId", 1, "fromPassRate", 99, "pageSize", 1000);
        assertTrue(web.body, web.body.contains("R" + f.q1) && !web.body.contains("R" + f.q2));
        // The fixture examinee (N plus id) is listed among those who answered q1.
        web.get(URL, "method", "findStudentsByQuestionId", "questionId", f.q1, "remark", 1);
        assertTrue(web.body, web.body.contains("N" + f.id));
    }

    @Test
    public void questionAndSignUpPagesWithAndWithoutTheirFilters() throws Exception {
        ConsoleFixture f = new ConsoleFixture("IngearRefer", false);
        // the bank question of the fixture's single choice, in a subject and section of its own
        Db.update("insert into tbl_section(sectionName,subjectId) values (?,?)", "节" + f.id, f.id);
        // Db.count returns the selected section id here, and the question is filed under that id
        // and the section's name.
        Db.update("insert into tbl_question(questionType,questionId,isActive,creator,difficultyId,operDate,refNo,sectionId,section,"
                + "subjectId,subjectName,useCount,userId) values ('singleSelect',?,1,'it',1,now(),?,?,?,?,'S1',0,1)", f.q1, "R" + f.q1,
                Db.count("select sectionId from tbl_section where sectionName = ?", "节" + f.id), "节" + f.id, f.id);
        WebClient web = new WebClient().loginAdmin();
        // Without a subject filter the page must still load with status 200.
        web.get(URL, "method", "selectQuestionRightOrWrongStatistic");
        assertEquals(web.body, 200, web.status);
        web.get(URL, "method", "selectQuestionRightOrWrongStatistic", "questionView.subjectId", f.id);
        // The row shows the refNo and the type, followed by the values 1 and 0.
        assertTrue(web.body, web.body.contains("<td>R" + f.q1 + "</td><td>singleSelect</td><td>1</td><td>0</td>"));
        web.get(URL, "method", "getDetailStudent", "questionView.subjectId", f.id, "questionView.questionType", "singleSelect");
        assertTrue(web.body, web.body.contains("<td>R" + f.q1 + "</td>"));
        web.get(URL, "method", "selectQuestionUsedStatistic");
        // The unfiltered page must not show a section object printed by the default toString,
        // which gives text such as Section@ followed by a hash.
        assertFalse(web.body, web.status != 200 || web.body.contains("Section@"));
        web.get(URL, "method", "selectQuestionUsedStatistic", "subjectId", f.id);
        assertTrue(web.body, web.body.contains("<td>节" + f.id + "</td>"));

        // examinees signed up for three subjects, one, none; the first two on a day and time of their own
        String day = java.time.LocalDate.of(2100, 1, 1).plusDays(f.id / 1000 % 300000).toString();
        // Student ids f.id+13, f.id+11 and f.id+10 get 3, 1 and 0 exam infos. Subject 1 of each
        // student that has subjects starts at 09:00 on that day, which is the session the queries
        // select.
        for (int n : new int[] {3, 1, 0}) {
            Db.update("insert into tbl_examStudent(studentId,certId,examCertId,studentName) values (?,?,?,?)", f.id + 10 + n, "P",
                    "G" + f.id + n, "N");
            for (int s = 1; s <= n; s++) {
                Db.update("insert into tbl_studentexaminfo(studentId,subjectId,subjectName,examInfoStatus,examOrderNo,startTime) values"
                        + " (?,?,'S','UnLogin',?,?)", f.id + 10 + n, s, s, day + " 0" + (8 + s) + ":00:00");
            }
        }
        web.post(URL, "method", "statisticStudentInfo", "queryExamDate", day, "queryExamTime", "09:00");
        // That session has two sign-ups: one with a single subject and one with three.
        assertTrue(web.body, web.body.contains("报名人数 2，") && web.body.contains("单科 1，") && web.body.contains("三科 1，"));
        // Without a session the summary covers all examinees, and the student with no subjects
        // makes the unlisted count non-zero.
        web.post(URL, "method", "statisticStudentInfo");
        assertFalse(web.body, web.body.contains("未报科目 0</p>"));
        // queryType 3 lists the three-subject examinees of the session and queryType 0 those
        // without a subject, so each page holds only its own certificate.
        web.get(URL, "method", "selectStudentInfoByPage", "queryType", 3, "queryExamDate", day, "queryExamTime", "09:00");
        assertTrue(web.body, web.body.contains("G" + f.id + 3) && !web.body.contains("G" + f.id + 1));
        web.get(URL, "method", "selectStudentInfoByPage", "queryType", 0);
        assertTrue(web.body, web.body.contains("G" + f.id + 0) && !web.body.contains("G" + f.id + 3));

        // a student who sat one subject twice through the student pages signed up for one subject
        ExamData d = ExamData.create("C4");
        // Allowing two sittings lets the second submission be accepted.
        Db.update("UPDATE t2_examSetting SET examSize = 2 WHERE ID = ?", d.settingId);
        // Each pass posts submitPaper through d.enter() and waits until the console row is
        // IngearRefer before the next sitting starts.
        for (int sitting = 0; sitting < 2; sitting++) {
            d.enter().post("/exam/exam.do", "method", "submitPaper", "sid", d.studentId, "answerPaperId", d.answerPaperId(), "cid",
                    d.consoleId());
            assertEquals("IngearRefer", ConsoleFixture.await("IngearRefer", "select examState from t2_consoleInfo where ID = ?",
                    d.consoleId()));
        }
        // Sitting twice leaves two exam-info rows for the same subject, a case the single-subject
        // count must still handle.
        assertEquals(2, Db.count("select count(*) from tbl_studentexaminfo where studentId = ?", d.studentId));
        Object date = Db.one("select date_format(min(startTime), '%Y-%m-%d') from tbl_studentexaminfo where studentId = ?", d.studentId);
        Object time = Db.one("select date_format(min(startTime), '%H:%i') from tbl_studentexaminfo where studentId = ?", d.studentId);
        web.get(URL, "method", "selectStudentInfoByPage", "queryType", 1, "queryExamDate", date, "queryExamTime", time);
        assertTrue(web.body, web.body.contains(d.examCertId));
        // The page's total (the number in "共 N 人") must match the single-subject figure of the
        // summary for the same session.
        String single = web.body.replaceAll("(?s).*共 (\\d+) 人.*", "$1");
        web.post(URL, "method", "statisticStudentInfo", "queryExamDate", date, "queryExamTime", time);
        assertTrue(web.body, web.body.contains("单科 " + single + "，"));
        // queryType 2 must not list this student, so the two rows are not counted as two subjects.
        web.get(URL, "method", "selectStudentInfoByPage", "queryType", 2, "queryExamDate", date, "queryExamTime", time);
        assertFalse(web.body, web.body.contains(d.examCertId));
    }
}
