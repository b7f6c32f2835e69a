/*
 * Checks uploading grades from the node. form() builds the uploadGradeData request, which names
 * two remote endpoints: an accounting server at the given port and the central server at
 * CentralFixture.port() with the user's login. One test expects the grade to reach the
 * SignDataServer and the examinee to leave tbl_examStudent. The other expects the messages for an
 * unreachable server and for a wrong password.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldalor.eams.nopaper.vo.StudentVO;

import java.net.ServerSocket;

import org.junit.Test;

import signdata.SignDataServer;

/** R5: grades go up to the accounting server (SignDataRemote stand-in) past the central server's login; the node is emptied. */
public class R5UploadGradeIT {

    /**
     * Name-value pairs. Only the accounting port and the login vary, so a test can point the
     * accounting side at a port with no listener.
     */
    private static Object[] form(int accountingPort, String user, String password) throws Exception {
        return new Object[] { "method", "uploadGradeData", "BarId", "r5", "uploadRemoteIp", "127.0.0.1", "uploadRemotePort", accountingPort,
                "paperRemoteIp", "127.0.0.1", "paperRemotePort", CentralFixture.port(), "paperRemoteName", user, "paperRemotePassword", password };
    }

    @Test
    public void gradesAreUploadedAndTheNodesExamineesRemoved() throws Exception {
        String c = "R5" + CentralFixture.RUN;
        CentralFixture.student(c, "ID" + c, 1);
        CentralFixture.outerUser("r5" + CentralFixture.RUN, "pw");
        SignDataServer server = CentralFixture.signData("1,E,Exam,1,Node,ID" + c + "," + c + ",N" + c + ",M,1,1,1,2026-12-20,08:30-10:00");
        try {
            WebClient web = new WebClient().loginAdmin();
            // Here the accounting port is the same CentralFixture.port() used for the central
            // side.
            web.post("/nopaper/examineeManage.do", form(CentralFixture.port(), "r5" + CentralFixture.RUN, "pw"));
            assertTrue(web.body, web.body.contains("成功上传1条考生成绩"));
            // getGrades() is keyed by the examinee's certificate number c. The grade sent must
            // carry the examinee's ID and subject 1.
            StudentVO sent = server.getGrades().get(c);
            assertEquals("ID" + c, sent.getCertId());
            assertEquals("1", sent.getSubjectId());
            assertEquals(0, Db.count("select count(*) from tbl_examStudent where examCertId=?", c));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerAndWrongLoginAreReported() throws Exception {
        // Binding port 0 lets the operating system pick a free port. Closing it leaves a port with
        // nothing listening, so connecting to the accounting server fails.
        ServerSocket socket = new ServerSocket(0);
        int free = socket.getLocalPort();
        socket.close();
        CentralFixture.outerUser("r5b" + CentralFixture.RUN, "pw");
        WebClient web = new WebClient().loginAdmin();
        web.post("/nopaper/examineeManage.do", form(free, "r5b" + CentralFixture.RUN, "pw"));
        assertTrue(web.body, web.body.contains("连接会计系统服务器远程接口失败"));
        SignDataServer server = CentralFixture.signData("1,E,Exam,1,Node,X,X,X,M,1,1,1,2026-12-20,08:30-10:00");
        try {
            // With a server now up, the wrong password must be reported as a failed user-password
            // check.
            web.post("/nopaper/examineeManage.do", form(CentralFixture.port(), "r5b" + CentralFixture.RUN, "wrong"));
            assertTrue(web.body, web.body.contains("用户名密码验证失败"));
        } finally {
            server.stop();
        }
    }
}
