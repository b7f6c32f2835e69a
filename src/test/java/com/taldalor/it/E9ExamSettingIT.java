/*
 * Drives exam settings through the admin webapp and checks the rows they leave in the database.
 * One test saves a setting whose students are chosen by a room-number condition. It then adds a
 * student and moves one at /svr/student, waiting for the enrolment table to follow, and also
 * covers the setting's student view, list, name check and deletion. The other test names one
 * student directly and shows that a condition matching nobody is refused without saving a setting.
 * Each test takes a fresh tag as exam name, room number and certificate id, so runs do not meet
 * each other's data.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * E9: exam settings (ExamSettingAction) for students named one by one or by a condition, and the
 * enrolment of students added or changed later at /svr/student (OnStudentAddTask, OnStudentUpdateTask).
 */
public class E9ExamSettingIT {

    private static final String URL = "/t2/examSetting.do";

    /**
     * Counts enrolment rows for one setting and one student, so 1 means enrolled and 0 means not.
     */
    private static final String ENROLLED = "SELECT COUNT(*) FROM t2_studentSetting WHERE ID = ? AND studentId = ?";

    /**
     * Builds the save request body: a window open until far in the future, two subjects, and the
     * student part (a students or studentConds member) spliced in as raw JSON, so name goes in
     * unescaped.
     */
    private static String setting(String name, String students) {
        return "{\"settingVo\":{\"id\":0,\"name\":\"" + name + "\",\"beginDate\":\"2024-06-01 08:00\",\"endDate\":\"2099-06-01 18:00\","
                + "\"examSize\":2,\"ipLock\":0,\"timeMode\":\"L\",\"subjectIds\":\"1;2;\"}," + students + "}";
    }

    /**
     * Saves a student through the webapp; the tests pass 0 for a new student and a known id to
     * change one. The id is then read back by certificate id.
     */
    private static long student(WebClient web, String examCertId, String roomNo, long id) throws Exception {
        web.postJson("/svr/student.do?method=save", "{\"studentId\":" + id + ",\"roomNo\":\"" + roomNo + "\",\"examCertId\":\""
                + examCertId + "\",\"studentName\":\"生\",\"studentSex\":\"1\"}");
        return Db.count("SELECT studentId FROM tbl_examStudent WHERE examCertId = ?", examCertId);
    }

    @Test
    public void settingByConditionEnrolsLaterStudents() throws Exception {
        String tag = PrepFiles.tag("E9");
        WebClient web = new WebClient().loginAdmin();
        long first = student(web, tag + "a", tag, 0);
        web.postJson(URL + "?method=save", setting(tag, "\"studentConds\":[{\"code\":\"roomNo\",\"operator\":0,\"value\":\"" + tag + "\"}]"));
        // Java evaluates the arguments left to right, so the task is awaited before web.body is
        // searched for the success flag.
        assertTrue(PrepFiles.awaitTask(web, web.body), web.body.contains("\"success\":true"));
        long id = Db.count("SELECT ID FROM t2_examSetting WHERE name = ?", tag);
        assertEquals(1, Db.count(ENROLLED, id, first));
        assertEquals("1;2;", Db.one("SELECT subjectIds FROM t2_examSetting WHERE ID = ?", id));

        // A later student in the matching room must be enrolled, and moving the first one to
        // another room must drop its enrolment; awaitCount polls because neither happens within
        // the request.
        long later = student(web, tag + "b", tag, 0);
        PrepFiles.awaitCount(1, ENROLLED, id, later);
        student(web, tag + "a", "other", first);
        PrepFiles.awaitCount(0, ENROLLED, id, first);

        web.get(URL, "method", "students", "id", id);
        assertTrue(web.body, web.body.contains("\"value\":\"" + tag + "\""));
        web.get(URL, "method", "list", "name", tag);
        assertTrue(web.body, web.body.contains("id=" + id + "\">" + tag));
        // With id 0 the check treats the name as belonging to a new setting, so reusing the saved
        // name is reported as taken.
        web.get(URL, "method", "valid", "id", "0", "name", tag);
        assertTrue(web.body, web.body.contains("考试名称已经被使用"));

        // Deletion also runs as a task; once it ends, no enrolment row may remain for the setting.
        web.post(URL, "method", "dlt", "id", id);
        PrepFiles.awaitTask(web, web.body);
        assertEquals(0, Db.count("SELECT COUNT(*) FROM t2_studentSetting WHERE ID = ?", id));
    }

    @Test
    public void settingOfNamedStudentsAndOneMatchingNobody() throws Exception {
        String tag = PrepFiles.tag("E9L");
        WebClient web = new WebClient().loginAdmin();
        long s = student(web, tag, tag, 0);
        web.postJson(URL + "?method=save", setting(tag, "\"students\":[{\"studentId\":" + s + ",\"state\":0}]"));
        PrepFiles.awaitTask(web, web.body);
        long id = Db.count("SELECT ID FROM t2_examSetting WHERE name = ?", tag);
        // The state 0 sent in the students list is what gets stored for the student.
        assertEquals(0, Db.count("SELECT state FROM t2_studentSetting WHERE ID = ? AND studentId = ?", id, s));
        assertEquals(1, Db.count(ENROLLED, id, s));
        web.get(URL, "method", "students", "id", id);
        assertTrue(web.body, web.body.contains("\"examCertId\":\"" + tag + "\""));

        // The condition names a room no student has, so the save is refused and no setting row
        // with that name is written.
        web.postJson(URL + "?method=save", setting(tag + "x", "\"studentConds\":[{\"code\":\"roomNo\",\"operator\":0,\"value\":\"" + tag + "none\"}]"));
        assertTrue(PrepFiles.awaitTask(web, web.body), web.body.contains("系统找不到匹配该考试设置的学生"));
        assertEquals(0, Db.count("SELECT COUNT(*) FROM t2_examSetting WHERE name = ?", tag + "x"));
    }
}
