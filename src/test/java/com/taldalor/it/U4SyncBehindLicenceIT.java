/*
 * Starts the webapp's own Spring context once per class, from its applicationContext*.xml files
 * and its database. It then calls Acc369Service directly with the data a sync or binding would
 * supply. Pulled students, teachers, account bindings and questions are saved, and the resulting
 * rows in tbl_examStudent, tbl_sysUser, the S369 bind tables and tbl_question are checked. Ids
 * come from nanoTime, so repeated runs do not meet earlier rows.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldalor.teach.acc369.rep.AccQuestion;
import com.taldalor.teach.acc369.rep.AccStudent;
import com.taldalor.teach.acc369.rep.AccTeacher;
import com.taldalor.teach.acc369.rep.RegUser;
import com.taldalor.teach.acc369.service.Acc369Service;
import com.taldalor.util.DesEncrypter;

import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * U4 behind the licence check: a sync round and a binding run only with a licence (the monitor asks LicenseManager,
 * every signed 369 call needs the licence id), and LicenseManager refuses on this machine. These tests begin past
 * that check: they hand the data a sync would pull, and the account a binding would join, to the program's own
 * Acc369Service, in the Spring context of the webapp (its applicationContext*.xml, with its database).
 */
public class U4SyncBehindLicenceIT {

    /**
     * Shared by all tests: it is created in startContext before any test and closed after the last
     * one.
     */
    private static FileSystemXmlApplicationContext ctx;
    private static Acc369Service svc;

    @BeforeClass
    public static void startContext() throws Exception {
        // Binding port 0 gets a free port from the system. Its number is published as
        // remoteInterfacePort for the context's configuration, and the socket is closed so the
        // context can take the port.
        ServerSocket s = new ServerSocket(0);
        System.setProperty("remoteInterfacePort", String.valueOf(s.getLocalPort()));
        s.close();
        // The false argument defers the refresh, and the override maps every path the context
        // resolves without a prefix onto src/main/webapp. The context is then started explicitly
        // by the refresh below.
        ctx = new FileSystemXmlApplicationContext(new String[] { "classpath:spring/applicationContext*.xml" }, false) {
            @Override
            protected Resource getResourceByPath(String path) {
                return new FileSystemResource(new File("src/main/webapp", path));
            }
        };
        ctx.refresh();
        // The service is looked up by type, so exactly one Acc369Service bean must exist.
        svc = ctx.getBean(Acc369Service.class);
    }

    @AfterClass
    public static void stopContext() {
        ctx.close();
    }

    @Test
    public void pulledStudentIsAddedBoundAndRemovedWhenItLeaves() throws Exception {
        // The id is nanoTime modulo 10^9. It serves as the account id, inside the login id and
        // inside the student number.
        long accId = System.nanoTime() % 1000000000L;
        AccStudent stu = new AccStudent();
        stu.setUserId(accId);
        stu.setLoginId("s" + accId + ";alias");
        stu.setStudentNo("U4S" + accId);
        stu.setStudentName("学生" + accId);
        stu.setClassName("U4班");
        svc.save(Collections.singletonList(stu));
        // The student number is stored as examCertId, and this lookup relies on that.
        Object studentId = Db.one("SELECT studentId FROM tbl_examStudent WHERE examCertId = ?", "U4S" + accId);
        assertNotNull(studentId);
        // The class name ends up in roomNo.
        assertEquals("U4班", Db.one("SELECT roomNo FROM tbl_examStudent WHERE studentId = ?", studentId));
        assertEquals(studentId, Db.one("SELECT studentId FROM S369_studentBind WHERE accId = ?", accId));

        // State "n" marks the student as having left. Saving the student again with that state
        // removes its binding at once.
        stu.setState("n");
        svc.save(Collections.singletonList(stu));
        assertEquals(0, Db.count("SELECT COUNT(*) FROM S369_studentBind WHERE accId = ?", accId));
        // The student row itself may disappear later, so the test checks up to 20 times, 500 ms
        // apart (about 10 s), before the final assertion.
        for (int i = 0; i < 20 && Db.count("SELECT COUNT(*) FROM tbl_examStudent WHERE studentId = ?", studentId) > 0; i++) {
            Thread.sleep(500);
        }
        assertEquals(0, Db.count("SELECT COUNT(*) FROM tbl_examStudent WHERE studentId = ?", studentId));
    }

    @Test
    public void pulledTeacherBecomesAUserAndLeavingRemovesIt() throws Exception {
        long accId = System.nanoTime() % 1000000000L;
        AccTeacher t = new AccTeacher();
        t.setUserId(accId);
        // Only the part before ";" becomes the user's loginId, as the lookup with "t" plus the id
        // shows.
        t.setLoginId("t" + accId + ";alias");
        t.setMemberName("老师" + accId);
        svc.saveTeacher(Collections.singletonList(t));
        // Pulled teachers are stored with remark 'Acc369'.
        Object userId = Db.one("SELECT userId FROM tbl_sysUser WHERE loginId = ? AND remark = 'Acc369'", "t" + accId);
        assertNotNull(userId);
        assertEquals(userId, Db.one("SELECT userId FROM S369_userBind WHERE accId = ?", accId));

        t.setState("n");
        svc.saveTeacher(Collections.singletonList(t));
        assertEquals(0, Db.count("SELECT COUNT(*) FROM S369_userBind WHERE accId = ?", accId));
        // Leaving removes the tbl_sysUser row too, not just its binding.
        assertNull(Db.one("SELECT userId FROM tbl_sysUser WHERE userId = ?", userId));
        assertEquals("the teachers' role stays", 1, Db.count("SELECT COUNT(*) FROM tbl_role WHERE roleId = 2"));
    }

    @Test
    public void accountBoundToAnotherUserMovesToIt() throws Exception {
        long accId = System.nanoTime() % 1000000000L;
        long first = user("u4a" + accId);
        long second = user("u4b" + accId);
        RegUser acc = new RegUser();
        acc.setUserId(accId);
        acc.setLoginId("acc" + accId);
        // Binding the same account to a second user moves the binding: the first user ends with no
        // S369_userBind row.
        svc.bindSysUser(acc, first);
        svc.bindSysUser(acc, second);
        assertEquals(second, ((Number) Db.one("SELECT userId FROM S369_userBind WHERE accId = ?", accId)).longValue());
        assertEquals(0, Db.count("SELECT COUNT(*) FROM S369_userBind WHERE userId = ?", first));
    }

    @Test
    public void pulledQuestionIsInsertedThenUpdatedInPlace() throws Exception {
        // The id serves as questionId, as knowPoint, and as the name of the section inserted next.
        String id = "U4Q" + System.nanoTime();
        Db.update("INSERT INTO tbl_section (sectionName, subjectId, sectionType) VALUES (?, 1, '1')", id);
        String json = "[{\"questionId\":\"" + id + "\",\"questionType\":\"s\",\"content\":\"TITLE\",\"state\":\"v\","
                + "\"subjectId\":1,\"knowPoint\":\"" + id + "\",\"optionSet\":[{\"letter\":\"A\",\"content\":\"a\",\"isAnswer\":\"y\"}]}]";
        // Two saves differ only in the title, and the second updates the row it found by refNo
        // instead of adding one.
        svc.saveQuestion(questions(json.replace("TITLE", "first")));
        svc.saveQuestion(questions(json.replace("TITLE", "second")));
        assertEquals(1, Db.count("SELECT COUNT(*) FROM tbl_question WHERE refNo = ?", id));
        // The stored title is the DES-encrypted form of the latest text.
        assertEquals(new DesEncrypter().encrypt("second"), Db.one("SELECT questionTitle FROM tbl_question WHERE refNo = ?", id));
        // Both saves together leave one tbl_changed_question row for the question.
        assertEquals(1, Db.count("SELECT COUNT(*) FROM tbl_changed_question WHERE refNo = ?", id));
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type List<AccQuestion> for Gson.
     */
    private static List<AccQuestion> questions(String json) {
        return new Gson().fromJson(json, new TypeToken<List<AccQuestion>>() { }.getType());
    }

    /**
     * Inserts a level-2 user with a placeholder password, then returns its generated userId as a
     * long.
     */
    private static long user(String loginId) throws Exception {
        Db.update("INSERT INTO tbl_sysUser (loginId, userName, password, userState, level) VALUES (?, ?, 'x', 'UnLocked', 2)",
                loginId, loginId);
        return ((Number) Db.one("SELECT userId FROM tbl_sysUser WHERE loginId = ?", loginId)).longValue();
    }
}
