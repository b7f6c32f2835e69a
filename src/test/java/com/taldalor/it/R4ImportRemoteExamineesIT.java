/*
 * Checks receiving examinees from a remote sign-up server into the node. Each test starts a
 * SignDataServer through CentralFixture.signData, fed with comma-separated records from record().
 * It then posts to /nopaper/examineeManage.do as the administrator and checks the message and the
 * stored rows through Db. The server is stopped in finally, so a failed assertion does not leave
 * it running.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import signdata.SignDataServer;

/** R4: examinees from the central server (SignDataRemote: the stand-in stubs/signdata). */
public class R4ImportRemoteExamineesIT {

    /**
     * Builds one record with the exam code in field 2 and its name in field 3. cert fills field 6
     * as ID-prefixed, field 7 as itself (the examCertId) and field 8 as N-prefixed, and room is
     * field 11. The date and time are fixed, and the first test expects them in tbl_examDate.
     */
    private static String record(String exam, String cert, String room) {
        return "1," + exam + ",Exam " + exam + ",1,Node,ID" + cert + "," + cert + ",N" + cert + ",M,1," + room + ",1,2026-12-20,08:30-10:00";
    }

    @Test
    public void examineesOfAnExamAreReceivedWithTheirSubject() throws Exception {
        String exam = "E" + CentralFixture.RUN;
        String a = "R4A" + CentralFixture.RUN;
        SignDataServer server = CentralFixture.signData(record(exam, a, "1"), record(exam, "R4B" + CentralFixture.RUN, "2"));
        try {
            WebClient web = new WebClient().loginAdmin();
            web.get("/nopaper/examineeManage.do", "method", "importExaminationPage");
            // The import page must offer the exam the remote server holds, so it can be chosen.
            assertTrue(web.body, web.body.contains("value=\"" + exam + "\""));
            // Receiving by exam takes both records whatever their room. Each examinee is stored
            // with subject 1 and status UnLogin.
            web.post("/nopaper/examineeManage.do", "method", "importRemoteSignData", "BarId", "r4", "adminId", "1", "examMain", exam,
                    "examNode", "1");
            assertTrue(web.body, web.body.contains("成功接收2名考生"));
            assertEquals(1, Db.count("select count(*) from tbl_examStudent s join tbl_studentexaminfo i on i.studentId=s.studentId "
                    + "where s.examCertId=? and s.certId=? and i.subjectId=1 and i.examInfoStatus='UnLogin'", a, "ID" + a));
            assertEquals(1, Db.count("select count(*) from tbl_examDate where examDate='2026-12-20' and examTime='08:30-10:00' "
                    + "and adminId='1' and examNodeCode='1'"));

            // An exam code the server does not hold must report that no examinee records were
            // found.
            web.post("/nopaper/examineeManage.do", "method", "importRemoteSignData", "BarId", "r4", "adminId", "1", "examMain",
                    "none" + exam, "examNode", "1");
            assertTrue(web.body, web.body.contains("没有找到的考生记录"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void importByRoomTakesTheExamineesOfTheNodesRoom() throws Exception {
        String exam = "F" + CentralFixture.RUN;
        String a = "R4C" + CentralFixture.RUN;
        String b = "R4D" + CentralFixture.RUN;
        SignDataServer server = CentralFixture.signData(record(exam, a, "1"), record(exam, b, "2"));
        try {
            WebClient web = new WebClient().loginAdmin();
            // Importing through the node's room takes only the room-1 record. The examinee is
            // stored with room 1, and the room-2 examinee is absent.
            web.post("/nopaper/examineeManage.do", "method", "importExamination", "BarId", "r4", "currentPage",
                    "/Module/NoPaper/Sign/Sign_Main.jsp", "examForm.adminPid", "1", "examForm.examMainPid", exam, "examForm.examNodePid", "1");
            assertTrue(web.body, web.body.contains("成功导入1名考生"));
            assertEquals(1, Db.count("select count(*) from tbl_examStudent where examCertId=? and roomNo='1'", a));
            assertEquals(0, Db.count("select count(*) from tbl_examStudent where examCertId=?", b));
        } finally {
            server.stop();
        }
    }
}
