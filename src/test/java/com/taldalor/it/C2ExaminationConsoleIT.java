/*
 * Integration tests for the older examination console, posted to as a logged-in admin. They start,
 * extend, restate and end an examinee's exam, assign subjects, papers and exam sessions, and check
 * the pages' Chinese result messages. They also check the rows in tbl_studentexaminfo, tbl_sysLog
 * and the paper and scene tables. state(f) reads a fixture examinee's examInfoStatus so each step
 * can check the status it leaves.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** C2: the console of the older screens (/nopaper/examinationConsole). */
public class C2ExaminationConsoleIT {

    private static final String URL = "/nopaper/examinationConsole.do";

    private static String state(ConsoleFixture f) throws Exception {
        // The fixture id is used as the studentExamInfoId of the row.
        return (String) Db.one("select examInfoStatus from tbl_studentexaminfo where studentExamInfoId=?", f.id);
    }

    @Test
    public void startAddTimeChangeStateAndEnd() throws Exception {
        ConsoleFixture f = new ConsoleFixture("UnLogin", false);
        WebClient web = new WebClient().loginAdmin();
        web.get(URL, "method", "selectCollection", "examCertId", f.cert);
        // The examinee listed by certificate appears as a pkCheckBoxs checkbox, which is the name
        // the actions below post back.
        assertTrue(web.body, web.body.contains("name=\"pkCheckBoxs\" value=\"" + f.id + "\""));

        // Starting an UnLogin examinee reports one processed examinee and sets the status to
        // NewExam.
        web.post(URL, "method", "startExam", "pkCheckBoxs", f.id);
        assertTrue(web.body, web.body.contains("成功处理1名考生"));
        assertEquals("NewExam", state(f));

        // The first request adds 15 minutes and stores 15 in addMinute. The repeat, which leaves
        // out currentSubjectId, is reported as failed for one examinee.
        web.post(URL, "method", "addTime", "flag", "add", "userPids", f.id, "addMinute", 15, "currentSubjectId", 1);
        assertTrue(web.body, web.body.contains("成功为1名考生补时间15分钟"));
        assertEquals(15L, Db.count("select addMinute from tbl_studentexaminfo where studentExamInfoId=?", f.id));
        web.post(URL, "method", "addTime", "flag", "add", "userPids", f.id, "addMinute", 15);
        assertTrue(web.body, web.body.contains("1名考生补时失败"));

        web.post(URL, "method", "endExam", "pkCheckBoxs", f.id);
        assertTrue(web.body, web.body.contains("成功处理1名考生"));
        assertEquals("EndExam", state(f));
        // A second end processes nobody. tbl_sysLog then holds three status entries for this
        // examinee from the steps above.
        web.post(URL, "method", "endExam", "pkCheckBoxs", f.id);
        assertTrue(web.body, web.body.contains("成功处理0名考生"));
        assertEquals(3L, Db.count("select count(*) from tbl_sysLog where studentId=? and sysLogType='status'", f.id));
    }

    @Test
    public void updateExamStateShowsCurrentStateAndLogsRemark() throws Exception {
        ConsoleFixture f = new ConsoleFixture("IngearAnswer", false);
        WebClient web = new WebClient().loginAdmin();
        // Without flag=update the call only opens the form, with the current status preselected.
        web.post(URL, "method", "updateExamState", "pkCheckBoxs", f.id);
        assertTrue(web.body, web.body.contains("value=\"IngearAnswer\" selected"));
        // With flag=update the status becomes Cheat and the page names the new state. Exactly one
        // log row carries the remark, which includes the fixture id so no other test writes the
        // same text.
        web.post(URL, "method", "updateExamState", "flag", "update", "userPids", f.id,
                "studentExamInfo.examInfoStatus", "Cheat", "remarkStr", "r" + f.id);
        assertTrue(web.body, web.body.contains("考试状态修改为考试作弊"));
        assertEquals("Cheat", state(f));
        assertEquals(1L, Db.count("select count(*) from tbl_sysLog where studentId=? and remark=?", f.id, "r" + f.id));
    }

    @Test
    public void subjectsThenPaperForStudentsOfThatSubject() throws Exception {
        ConsoleFixture a = new ConsoleFixture("UnLogin", false);
        ConsoleFixture b = new ConsoleFixture("UnLogin", false);
        WebClient web = new WebClient().loginAdmin();
        // Only a is listed in examStudentPids, so one record changes.
        web.post(URL, "method", "setExamSubject", "flag", "update", "examStudentPids", String.valueOf(a.id), "examSubjects", 2);
        assertTrue(web.body, web.body.contains("成功修改1条记录"));
        // The fixture paper, whose paperId equals a.id, is listed among the papers of subject 1.
        web.post(URL, "method", "setStudentExamPaper", "flag", "loadSubjectPaper", "subjectId", 1);
        assertTrue(web.body.contains("value=\"" + a.id + "\""));

        // paper a (subject 1) is given to the subject-2 students: a has subject 2 now, b has not
        Db.update("update tbl_examPaper set subjectId=2 where paperId=?", a.id);
        // Of the two examinees only a now takes subject 2, so the page reports one assignment and
        // one examinee without that subject.
        web.post(URL, "method", "setStudentExamPaper", "flag", "makeSure", "subjectId", 2, "pkRadios", a.id,
                "examStudentPids", a.id + "," + b.id);
        assertTrue(web.body, web.body.contains("设定给1个考生进行考试。其中1个考生未报考此科目"));
        // a's subject-2 exam info is linked to the paper through examineeId, and two answer rows
        // exist for that exam info.
        assertEquals(1L, Db.count("select count(*) from tbl_studentexaminfo i join tbl_examPaperAnswer p on p.examineeId=i.examineeId"
                + " where i.studentId=? and i.subjectId=2 and p.paperId=?", a.id, a.id));
        assertEquals(2L, Db.count("select count(*) from tbl_examAnswer e join tbl_studentexaminfo i on i.examineeId=e.examineeId"
                + " where i.studentId=? and i.subjectId=2", a.id));
    }

    @Test
    public void paperPickerListsPapersMadeOnTheConsole() throws Exception {
        ConsoleFixture a = new ConsoleFixture("UnLogin", false);
        PaperData d = PaperData.create("c2p", 1, 1);
        WebClient web = new WebClient().loginAdmin();
        // A paper is built from the template of the test data with its first single-choice and
        // first judge question, valid until the end of 2039, and the examinee is then moved to
        // that data's subject.
        web.post("/nopaper/examPaperManage.do", "method", "freeMakePapers", "groupTempId", d.template(web, d.tag), "endDate",
                "2039-12-31", "questionIds", d.singles.get(0) + "," + d.judges.get(0));
        web.post(URL, "method", "setExamSubject", "flag", "update", "examStudentPids", String.valueOf(a.id), "examSubjects", d.subjectId);

        // Every other filter field is left blank so that only the subject narrows the list; the
        // same array serves both the page count and the page.
        Object[] filter = { "subjectId", d.subjectId, "paperType", "", "operName", "", "operTime", "", "paperEndDate", "" };
        web.get(URL + "?method=getPageCount", filter);
        // maxPage 1 means the filtered list fits on one page.
        assertEquals("{\"maxPage\":1}", web.body);
        web.get(URL + "?method=getExamPaper&pageNum=1", filter);
        // The first paperId in the JSON reply is taken with a DOTALL regex and assigned to the
        // examinee.
        long paper = Long.parseLong(web.body.replaceAll("(?s).*?\"paperId\":(\\d+).*", "$1"));
        web.post(URL, "method", "setStudentExamPaper", "flag", "makeSure", "subjectId", d.subjectId, "pkRadios", paper,
                "examStudentPids", String.valueOf(a.id));
        assertTrue(web.body, web.body.contains("设定给1个考生进行考试"));
    }

    @Test
    public void detailSceneAndErrors() throws Exception {
        ConsoleFixture f = new ConsoleFixture("IngearAnswer", false);
        WebClient web = new WebClient().loginAdmin();
        // The detail page shows the examinee name (N plus id) and a row for subject S1 with its
        // status.
        web.post(URL, "method", "paperDetail", "pkCheckBoxs", f.id);
        assertTrue(web.body, web.body.contains("N" + f.id) && web.body.contains("<td>S1</td><td>IngearAnswer</td>"));
        // The question list of the examinee's paper includes the fixture's second question.
        web.post(URL, "method", "paperQuestionRefNo", "userPids", f.id);
        assertTrue(web.body, web.body.contains("<td>" + f.q2 + "</td>"));

        // Setting the date and time writes a change-scene row for that session and leaves no login
        // IP on the examinee.
        web.post(URL, "method", "setExamDateTime", "flag", "update", "examStudentPids", String.valueOf(f.id),
                "queryExamDate", "2030-01-02", "queryExamTime", "08:30-10:00");
        assertTrue(web.body, web.body.contains("成功修改1条记录"));
        assertEquals(1L, Db.count("select count(*) from tbl_ChangeScene_Student where studentId=? and examDate='2030-01-02'"
                + " and examTime='08:30-10:00'", f.id));
        assertEquals(0L, Db.count("select count(*) from tbl_examStudent where studentId=? and loginIp is not null", f.id));

        // The same kind of input sent to setExamSubjectAndDate reports no success and writes no
        // scene row for the new date.
        web.post(URL, "method", "setExamSubjectAndDate", "flag", "update", "examStudentPids", String.valueOf(f.id),
                "queryExamDate", "2030-01-03", "queryExamTime", "08:30-10:00");
        assertTrue(web.body, !web.body.contains("成功修改"));
        assertEquals(0L, Db.count("select count(*) from tbl_ChangeScene_Student where studentId=? and examDate='2030-01-03'", f.id));
    }
}
