/*
 * Logs in as admin and downloads the student template, checking the file name it is offered under
 * and its fourth row. An id that climbs out of the template folder must instead produce the page
 * reporting the template as missing.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** E8: template download through SettingAction.downTpl from the runtime folder of the exam home. */
public class E8TemplateIT {

    @Test
    public void downloadStudentTemplate() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        web.get("/t2/setting.do", "method", "downTpl", "id", "StudentTpl", "suffix", "xls");
        assertEquals("attachment;filename=StudentTpl.xls", web.disposition);
        assertEquals("班级|学号|姓名|性别|", PrepFiles.rows(web.bytes).get(3));

        web.get("/t2/setting.do", "method", "downTpl", "id", "../mysql50/my", "suffix", "ini");
        assertTrue(web.body, web.body.contains("模板文件不存在"));
    }
}
