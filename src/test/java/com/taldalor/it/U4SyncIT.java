package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldalor.secret.CommonSecretor;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * U4: the 369 sync switches, status and forced sync, and the binding of the console user to a 369 account, through
 * /acc369/svr. LicenseManager refuses on this machine: the sync monitor never runs, and every signed 369 call
 * (the data a sync pulls, joining the organisation when binding) stops at the missing licence; what lies behind
 * that check is tested by U4SyncBehindLicenceIT.
 */
public class U4SyncIT {

    @Test
    public void switchesStatusAndForcedSync() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        web.post("/acc369/svr.do", "method", "onOff", "id", "4", "on", "false");
        assertEquals("{\"state\":0}", web.body);
        assertEquals(0, Integer.parseInt((String) Db.one("SELECT paramValue FROM tbl_system_parameter WHERE paramCode = 'SyncSetting'")) & 4);
        assertEquals(false, sync(web, 4).get("on").getAsBoolean());
        web.post("/acc369/svr.do", "method", "onOff", "id", "4", "on", "true");
        assertEquals(true, sync(web, 4).get("on").getAsBoolean());
        web.post("/acc369/svr.do", "method", "onOff", "id", "four", "on", "true");
        assertEquals("{\"state\":1}", web.body);

        // past the monitor's licence check; the signed pull of the students needs the licence and fails
        web.post("/acc369/svr.do", "method", "forceSync", "id", "2");
        String bar = U1AppUpdateIT.bar(web, U2NetUpdateIT.taskId(web.body));
        assertTrue(bar, bar.contains("数据同步失败"));
        assertTrue(sync(web, 2).get("msg").getAsString().startsWith("数据同步失败"));
    }

    @Test
    public void bindChecksThe369AccountThenNeedsTheLicence() throws Exception {
        String account = "u4_" + System.nanoTime();
        rpc("reg.user", "{\"loginId\":\"" + account + "\",\"password\":\"" + CommonSecretor.encode369("pw369") + "\"}");
        WebClient web = new WebClient().loginAdmin();
        web.get("/acc369/svr.do", "method", "bind369");
        assertTrue(web.body, web.body.contains("accAccount"));

        web.post("/acc369/svr.do", "method", "doBind", "accAccount", account, "accPasswd", "wrong");
        String bar = U1AppUpdateIT.bar(web, U2NetUpdateIT.taskId(web.body));
        assertTrue(bar, bar.contains("369账号或密码错误") && bar.contains("\"success\":false"));

        web.post("/acc369/svr.do", "method", "doBind", "accAccount", account, "accPasswd", "pw369");
        bar = U1AppUpdateIT.bar(web, U2NetUpdateIT.taskId(web.body));
        assertTrue(bar, bar.contains("与369服务通讯发生系统错误") && bar.contains("\"success\":false"));
        assertEquals(0, Db.count("SELECT COUNT(*) FROM S369_userBind WHERE account = ?", account));
    }

    private static JsonObject sync(WebClient web, int id) throws Exception {
        web.get("/acc369/svr.do", "method", "syncStatus");
        for (JsonElement e : JsonParser.parseString(web.body).getAsJsonObject().getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(web.body);
    }

    /** A call straight to the 369 stand-in, as the 369 site would make it for its own users. */
    static String rpc(String method, String params) throws Exception {
        URL url = new URL("http://127.0.0.1:" + System.getProperty("acc369.port", "8077") + "/offline-proxy/jsonrpc");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("{\"id\":\"001\",\"jsonrpc\":\"2.0\",\"method\":\"" + method + "\",\"params\":" + params + "}")
                .getBytes(StandardCharsets.UTF_8));
        out.close();
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
