/*
 * Tests the examinee list and the class list through the examinee admin page, using students
 * written straight into tbl_examStudent and tbl_studentexaminfo by signedUp. listAndEditExaminees
 * checks that a student with two subjects shows as one row. It also checks that an ID number
 * already used by another student is refused. The second test adds, lists and updates a student
 * through the class list, and checks that deleting a signed-up student also removes its exam-info
 * rows.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** E4: the examinee list and its edits, and the class list of students, through ExamineeManageAction. */
public class E4ExamineeIT {

    private static final String URL = "/nopaper/examineeManage.do";

    /** A student signed up for subjects 1 and 2; returns the studentId. */
    static long signedUp(String examCertId, String certId) throws Exception {
        // The studentId is left to the database, so it is read back through the unique examCertId
        // passed in.
        Db.update("INSERT INTO tbl_examStudent (examCertId, certId, studentName, studentSex, roomNo, seatNo) VALUES (?,?,?,?,?,?)",
                examCertId, certId, "考生" + examCertId, "Male", "R9", "01");
        long id = Db.count("SELECT studentId FROM tbl_examStudent WHERE examCertId = ?", examCertId);
        // Each student gets an UnLogin exam-info row for subjects 1 and 2. This is what makes the
        // one-row-per-student check below meaningful.
        for (int s = 1; s <= 2; s++) {
            Db.update("INSERT INTO tbl_studentexaminfo (studentId, subjectId, subjectName, examInfoStatus) VALUES (?,?,?,'UnLogin')",
                    id, s, "科目" + s);
        }
        return id;
    }

    @Test
    public void listAndEditExaminees() throws Exception {
        String tag = PrepFiles.tag("E4");
        long id = signedUp(tag, tag + "C");
        signedUp(tag + "B", tag + "D");
        WebClient web = new WebClient().loginAdmin();
        // Both students show up for a filter of tag, because the second one's examCertId is tag
        // plus B; the two checkboxes counted below rely on that.
        web.post(URL, "method", "selectExamineeCollection", "statu", "1", "studentVO.examCertId", tag);
        assertTrue(web.body, web.body.contains("<td>" + tag + "</td>"));
        // one row a student, however many subjects
        assertEquals(2, web.body.split("name=\"pkCheckBoxs\"").length - 1);

        web.post(URL, "method", "findByPK", "pkCheckBoxs", id);
        assertTrue(web.body, web.body.contains("value=\"" + tag + "C\""));
        // Saving the student's own certId passes; the next save tries the other student's certId
        // and must leave the stored one unchanged.
        web.post(URL, "method", "updateSignData", "studentVO.studentId", id, "studentVO.studentName", "改名",
                "studentVO.certId", tag + "C", "studentVO.studentSex", "女");
        assertTrue(web.body, web.body.contains("修改记录成功"));
        assertEquals("改名", Db.one("SELECT studentName FROM tbl_examStudent WHERE studentId = ?", id));
        web.post(URL, "method", "updateSignData", "studentVO.studentId", id, "studentVO.studentName", "改名",
                "studentVO.certId", tag + "D", "studentVO.studentSex", "女");
        assertTrue(web.body, web.body.contains("身份证号已被其他考生使用"));
        assertEquals(tag + "C", Db.one("SELECT certId FROM tbl_examStudent WHERE studentId = ?", id));
    }

    @Test
    public void addUpdateAndDeleteInTheClassList() throws Exception {
        String tag = PrepFiles.tag("E4M");
        WebClient web = new WebClient().loginAdmin();
        // The examinee is added with an examCertId only and no exam-info rows, unlike signedUp.
        web.post(URL, "method", "add", "studentVO.roomNo", "M1", "studentVO.examCertId", tag,
                "studentVO.studentName", "新生", "studentVO.studentSex", "男");
        assertTrue(web.body, web.body.contains("新增记录成功"));
        long id = Db.count("SELECT studentId FROM tbl_examStudent WHERE examCertId = ?", tag);
        web.get(URL, "method", "selectExamineeModifyList", "examCertId", tag);
        assertTrue(web.body, web.body.contains("<td>" + tag + "</td>"));

        web.post(URL, "method", "updatePage", "pkCheckBoxs", id);
        assertTrue(web.body, web.body.contains("value=\"update\""));
        web.post(URL, "method", "update", "studentVO.studentId", id, "studentVO.roomNo", "M2",
                "studentVO.examCertId", tag, "studentVO.studentName", "新生", "studentVO.studentSex", "男");
        assertEquals("M2", Db.one("SELECT roomNo FROM tbl_examStudent WHERE studentId = ?", id));

        long signed = signedUp(tag + "S", tag + "S");
        // Both ids are posted under pkCheckBoxs in one request, and the message counts two deleted
        // students.
        web.post(URL, "method", "delete", "pkCheckBoxs", id, "pkCheckBoxs", signed);
        assertTrue(web.body, web.body.contains("成功删除2条记录"));
        assertEquals(0, Db.count("SELECT COUNT(*) FROM tbl_examStudent WHERE studentId IN (?,?)", id, signed));
        // Deleting the signed-up student must also remove its exam-info rows.
        assertEquals(0, Db.count("SELECT COUNT(*) FROM tbl_studentexaminfo WHERE studentId = ?", signed));
    }
}
