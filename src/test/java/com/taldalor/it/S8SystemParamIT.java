/*
 * Runs one system parameter through the whole admin cycle at /nopaper/systemParam.do: insert,
 * duplicate-code refusal, list filter, edit form, update and delete. Checks go against both page
 * text and tbl_system_parameter. The paramId read after the insert ties all later steps to the
 * same row.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** S8: system parameters (SystemParamAction): insert (input values trimmed), duplicate code refused, edit, update, delete. */
public class S8SystemParamIT {

    @Test
    public void parameterLifecycle() throws Exception {
        // A unique code per run keeps the duplicate check limited to this test's own row.
        String code = "S8_" + System.nanoTime();
        WebClient admin = new WebClient().loginAdmin();
        // The value is sent as "  v1 ", with spaces around it.
        admin.post("/nopaper/systemParam.do", "method", "insert", "systemParameter.paramCode", code,
                "systemParameter.paramType", "input", "systemParameter.paramValue", "  v1 ", "systemParameter.paramDesc", "d");
        assertTrue(admin.body, admin.body.contains("新增记录成功"));
        // The lookup requires paramValue 'v1', so it only finds the row if the insert trimmed the
        // value.
        Object id = Db.one("SELECT paramId FROM tbl_system_parameter WHERE paramCode = ? AND paramValue = 'v1'", code);
        // Same code, different value: the refusal rests on the code alone.
        admin.post("/nopaper/systemParam.do", "method", "insert", "systemParameter.paramCode", code,
                "systemParameter.paramType", "input", "systemParameter.paramValue", "v2");
        assertTrue(admin.body, admin.body.contains("参数代码已存在"));

        admin.post("/nopaper/systemParam.do", "method", "selectCollection", "systemParameter.paramCode", code);
        // The filtered list must carry the row's id as a checkbox value.
        assertTrue(admin.body, admin.body.contains("value=\"" + id + "\""));
        admin.post("/nopaper/systemParam.do", "method", "findByPK", "pkCheckBoxs", id);
        // The edit form shows the stored type "input" as the selected option.
        assertTrue(admin.body, admin.body.contains("value=\"input\" selected"));
        // The type changes to remark, and the value " v3 " again carries spaces.
        admin.post("/nopaper/systemParam.do", "method", "update", "systemParameter.paramId", id, "systemParameter.paramCode", code,
                "systemParameter.paramType", "remark", "systemParameter.paramValue", " v3 ");
        assertTrue(admin.body, admin.body.contains("修改记录成功"));
        // Unlike the insert, this update keeps the spaces in the stored value.
        assertEquals(" v3 ", Db.one("SELECT paramValue FROM tbl_system_parameter WHERE paramId = ?", id));

        admin.post("/nopaper/systemParam.do", "method", "deleteMultiRecords", "pkCheckBoxs", id);
        assertTrue(admin.body, admin.body.contains("成功删除1条记录"));
        assertEquals(0L, Db.count("SELECT count(*) FROM tbl_system_parameter WHERE paramId = ?", id));
    }
}
