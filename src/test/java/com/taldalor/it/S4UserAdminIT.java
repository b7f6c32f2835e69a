/*
 * Checks console user administration through /sys/user.do as the administrator. newUser is shared
 * with other tests: it saves a user with password pw1234 and one role and returns the new id. The
 * tests follow a user from the free-login check through save, list, update, edit and delete. They
 * also page a list of three users two at a time and check that a taken login id and unequal
 * passwords are refused. Db checks the stored rows and the log entries.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldalor.util.DesEncrypter;

import org.junit.Test;

/** S4: console user admin (UserAction): list, edit, valid, save (new and update, with roles), dlt; each change is logged. */
public class S4UserAdminIT {

    /**
     * The save must answer state 0. The id is read by turning each run of non-digits into a space
     * and taking the second number, so it must be the second number in the reply; for example
     * {"state":0,"id":57} becomes "0 57" and yields 57.
     */
    static String newUser(WebClient admin, String loginId, int roleId) throws Exception {
        admin.postJson("/sys/user.do?method=save", "{\"loginId\":\"" + loginId + "\",\"userName\":\"" + loginId
                + "\",\"password\":\"pw1234\",\"confirmPassword\":\"pw1234\",\"userState\":\"UnLocked\",\"roles\":[{\"roleId\":"
                + roleId + "}]}");
        assertTrue(admin.body, admin.body.contains("\"state\":0"));
        return admin.body.replaceAll("\\D+", " ").trim().split(" ")[1];
    }

    @Test
    public void userIsAddedEditedAndDeleted() throws Exception {
        String loginId = "s4u" + System.nanoTime();
        WebClient admin = new WebClient().loginAdmin();
        // userId 0 marks a new user, and a free login id must answer bare state 0.
        admin.get("/sys/user.do", "method", "valid", "loginId", loginId, "userId", "0");
        assertEquals("{\"state\":0}", admin.body);
        String id = newUser(admin, loginId, 3);
        // Db.count here just reads the one numeric column, the level, which must be 3 after saving
        // with role 3.
        assertEquals(3L, Db.count("SELECT level FROM tbl_sysUser WHERE userId = ?", id));
        // The stored password must equal pw1234 encrypted by a fresh DesEncrypter, so both sides
        // must encrypt alike.
        assertEquals(new DesEncrypter().encrypt("pw1234"), Db.one("SELECT password FROM tbl_sysUser WHERE userId = ?", id));

        admin.get("/sys/user.do", "method", "selectCollection", "loginId", loginId);
        assertTrue(admin.body, admin.body.contains("method=edit&id=" + id));
        // Saving with userId set updates the user. With roles 2 and 5 the level must read 2, two
        // role links must exist, and the edit page must show role 5 checked.
        admin.postJson("/sys/user.do?method=save", "{\"userId\":" + id + ",\"loginId\":\"" + loginId
                + "\",\"userName\":\"n\",\"password\":\"\",\"confirmPassword\":\"\",\"userState\":\"Locked\",\"roles\":[{\"roleId\":2},{\"roleId\":5}]}");
        assertEquals(2L, Db.count("SELECT level FROM tbl_sysUser WHERE userId = ?", id));
        assertEquals(2L, Db.count("SELECT count(*) FROM tbl_user_role WHERE userId = ?", id));
        admin.get("/sys/user.do", "method", "edit", "id", id);
        assertTrue(admin.body.contains("value=\"5\" checked"));

        // Asking to delete the new user and user 1 must remove only the new one: sz is 1 and user
        // 1 remains. The roles up to 6 must survive, and one log entry must name the deleted login
        // id.
        admin.get("/sys/user.do", "method", "dlt", "id", id, "id", "1");
        assertEquals("{\"state\":0,\"sz\":1}", admin.body);
        assertEquals(0L, Db.count("SELECT count(*) FROM tbl_sysUser WHERE userId = ?", id));
        assertEquals(1L, Db.count("SELECT count(*) FROM tbl_sysUser WHERE userId = 1"));
        assertEquals(6L, Db.count("SELECT count(*) FROM tbl_role WHERE roleId <= 6"));
        assertEquals(1L, Db.count("SELECT count(*) FROM tbl_sysLog WHERE eventDesc LIKE ?", "删除用户信息[userId:" + loginId + "]"));
    }

    @Test
    public void userListPagesThroughItsLinks() throws Exception {
        // Each login id is about 50 characters, so the three joined with commas in the log exceed
        // 150.
        String name = "s4p" + System.nanoTime() + "_of_the_examination_office_staff";
        WebClient admin = new WebClient().loginAdmin();
        for (int i = 0; i < 3; i++) {
            admin.postJson("/sys/user.do?method=save", "{\"loginId\":\"" + name + i + "\",\"userName\":\"" + name
                    + "\",\"password\":\"pw1234\",\"confirmPassword\":\"pw1234\",\"userState\":\"UnLocked\",\"roles\":[{\"roleId\":3}]}");
        }
        admin.get("/sys/user.do", "method", "selectCollection", "userName", name, "pageSize", "2");
        // pageSize 2 splits the three users into pages of two and one. Each row carries one
        // name="id" field, so splitting on it counts the rows.
        assertTrue(admin.body, admin.body.contains("3 items found, displaying 1 to 2."));
        assertEquals(2, admin.body.split("name=\"id\"").length - 1);
        // The Next link is cut out of the page with &amp; unescaped and must point at page 2.
        String next = admin.body.replaceAll("(?s).*<a href=\"([^\"]+)\">Next</a>.*", "$1").replace("&amp;", "&");
        assertTrue(next, next.contains("pageIdx=2"));
        admin.get(next);
        assertTrue(admin.body, admin.body.contains("3 items found, displaying 3 to 3."));
        assertEquals(1, admin.body.split("name=\"id\"").length - 1);

        // the three deleted together, and logged even though their login ids run past 150 characters
        String[] ids = Db.one("SELECT group_concat(userId ORDER BY userId) FROM tbl_sysUser WHERE userName = ?", name).toString().split(",");
        // The ids are ordered, so the log must list the login ids ending 0, 1 and 2 in that order
        // in one entry.
        admin.get("/sys/user.do", "method", "dlt", "id", ids[0], "id", ids[1], "id", ids[2]);
        assertEquals("{\"state\":0,\"sz\":3}", admin.body);
        assertEquals(1L, Db.count("SELECT count(*) FROM tbl_sysLog WHERE eventDesc = ?", "删除用户信息[userId:" + name + "0," + name + "1," + name + "2]"));
    }

    @Test
    public void takenLoginIdAndUnequalPasswordsAreRefused() throws Exception {
        WebClient admin = new WebClient().loginAdmin();
        // A taken login id must answer state 1 even when checked as a new user.
        admin.get("/sys/user.do", "method", "valid", "loginId", "administrator", "userId", "0");
        assertTrue(admin.body, admin.body.contains("\"state\":1"));
        // The passwords a12345 and b12345 differ, so the save must be refused with state 1.
        admin.postJson("/sys/user.do?method=save", "{\"loginId\":\"s4x" + System.nanoTime()
                + "\",\"password\":\"a12345\",\"confirmPassword\":\"b12345\",\"roles\":[]}");
        assertTrue(admin.body, admin.body.contains("\"state\":1"));
    }
}
