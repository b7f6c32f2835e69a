/*
 * Confirms that saving a user through the admin screens writes a tbl_sysLog row. It then finds
 * that row through the log list filter, opens it, and deletes it through /nopaper/systemLog.do.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** S9: the system log written by the admin screens is listed, filtered, viewed and deleted (SystemLogAction). */
public class S9SystemLogIT {

    @Test
    public void logRowsAreListedViewedAndDeleted() throws Exception {
        String loginId = "s9u" + System.nanoTime();
        WebClient admin = new WebClient().loginAdmin();
        S4UserAdminIT.newUser(admin, loginId, 3);
        // The row is matched on the exact event text that the user save writes, together with
        // operUserId 1.
        Object id = Db.one("SELECT sysLogId FROM tbl_sysLog WHERE eventDesc = ? AND operUserId = 1",
                "保存用户信息[loginId:" + loginId + "; roles:3]");

        // Filtering on the login id finds this single row, because that id appears only in its
        // event text.
        admin.post("/nopaper/systemLog.do", "method", "selectCollection", "sysLog.eventDesc", loginId);
        assertTrue(admin.body, admin.body.contains("One item found") && admin.body.contains("value=\"" + id + "\""));
        // The detail page is fetched with GET and must show the logged text.
        admin.get("/nopaper/systemLog.do", "method", "findByPK", "pkCheckBoxs", id);
        assertTrue(admin.body, admin.body.contains("loginId:" + loginId));

        admin.post("/nopaper/systemLog.do", "method", "deleteMultiRecords", "pkCheckBoxs", id);
        assertTrue(admin.body, admin.body.contains("成功删除1条记录"));
        assertEquals(0L, Db.count("SELECT count(*) FROM tbl_sysLog WHERE sysLogId = ?", id));
    }
}
