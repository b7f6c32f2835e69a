/*
 * Checks the JSON lookups behind dropdowns: the user and question-type lists of htmlSelect.do, and
 * the sections, room numbers and question types of /t2/meta.do. Rows for the meta lookups are
 * inserted directly with Db under an id made from nanoTime, so each answer can be recognised by
 * the inserted name.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** S13: dropdown lookups as JSON (HtmlSelectAction, MetaAction). */
public class S13LookupIT {

    @Test
    public void lookupsAnswerJson() throws Exception {
        String loginId = "s13u" + System.nanoTime();
        WebClient admin = new WebClient().loginAdmin();
        S4UserAdminIT.newUser(admin, loginId, 3);
        admin.get("/nopaper/htmlSelect.do", "method", "getSysUserList");
        assertTrue(admin.body, admin.body.contains("{\"code\":\"" + loginId + "\",\"name\":\"" + loginId + "\"}"));
        admin.get("/nopaper/htmlSelect.do", "method", "getExamQuestionTypeList");
        assertTrue(admin.body, admin.body.startsWith("[{\"code\":\"singleSelect\""));

        // The id is 900000000 plus nanoTime modulo 100000000, which gives 900000000 to 999999999.
        // For example, nanoTime 1234567890123 gives 967890123; the same number then serves as the
        // examNodeId.
        long subjectId = 900000000L + System.nanoTime() % 100000000L;
        Db.update("INSERT INTO tbl_section (sectionName, subjectId, `order`) VALUES (?, ?, 1)", "sec" + subjectId, subjectId);
        admin.get("/t2/meta.do", "method", "sections", "id", subjectId);
        assertTrue(admin.body, admin.body.startsWith("{\"state\":0,\"sections\":[{\"code\":\"") && admin.body.contains("sec" + subjectId));
        Db.update("INSERT INTO tbl_class_room (classRoomNo, examNodeId) VALUES (?, ?)", "r" + subjectId, subjectId);
        admin.get("/t2/meta.do", "method", "roomNos", "examNodeId", subjectId);
        assertTrue(admin.body, admin.body.startsWith("{\"state\":0") && admin.body.contains("r" + subjectId));
        // A non-numeric id must still answer state 0 with an empty list.
        admin.get("/t2/meta.do", "method", "qts", "id", "x");
        assertEquals("{\"state\":0,\"qts\":[]}", admin.body);
    }
}
