/*
 * Checks the client setup script from /nopaper/setup.do. Its registry lines must carry the given
 * server and port, and its exam URL must be built from both. A server value containing shell
 * characters must get an error page instead of a download.
 */
package com.taldalor.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** S12: the exam-client setup script is downloaded with the server and ports given (SetupAction); a bad server is refused. */
public class S12SetupIT {

    @Test
    public void setupScriptIsGenerated() throws Exception {
        WebClient admin = new WebClient().loginAdmin();
        admin.get("/nopaper/setup.do", "method", "generateSetupFile", "server", "10.1.2.3", "p1", "8088", "st", "1");
        assertTrue(admin.disposition, admin.disposition.contains(".bat"));
        // Port 8021 is not in the request, so the script must supply it itself. No ZoneMap entries
        // are expected for this request.
        assertTrue(admin.body, admin.body.contains("\\lanbase\\ytc\" /v SERVICEIP /t REG_SZ /d 10.1.2.3 ")
                && admin.body.contains("/v KSFWDK /t REG_SZ /d 8088 ") && admin.body.contains("/v SJFWDK /t REG_SZ /d 8021 ")
                && admin.body.contains("URL=http://10.1.2.3:8088/exam"));
        assertFalse(admin.body.contains("ZoneMap"));

        // "x & del" holds a space and an ampersand, so the request must fail without a
        // Content-Disposition.
        admin.get("/nopaper/setup.do", "method", "generateSetupFile", "server", "x & del", "ocx", "1");
        assertTrue(admin.body, admin.disposition == null && admin.body.contains("生成客户端配置文件发生系统错误"));
    }
}
