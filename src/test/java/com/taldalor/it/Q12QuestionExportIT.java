/*
 * Exports one question through the background task of /t2/question and checks the download. The
 * export call returns a task id, and the test polls progress until it reaches 100 or about ten
 * seconds pass. downExport then hands the file over once. The body is decrypted with
 * QuestionImpExpDesEncrypter and must hold the question's refNo, title, section and answer flag.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldalor.eams.nopaper.util.QuestionImpExpDesEncrypter;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Q12: chosen questions are exported by a background task and downloaded as an encrypted question file. */
public class Q12QuestionExportIT {

    @Test
    public void exportIsDownloadedAndDecrypts() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        long id = d.addSingle(web, d.tag, "导出题" + d.tag);

        web.post("/t2/question.do", "method", "export", "id", id);
        String task = web.body.replaceAll(".*\"taskId\":\"([^\"]*)\".*", "$1");
        // If the task never finishes, the loop just ends and the download assertions fail instead.
        for (int i = 0; i < 50 && !web.body.contains("\"persent\":100"); i++) {
            Thread.sleep(200);
            web.get("/pbar/processBar.do", "method", "info", "id", task);
        }
        web.get("/t2/question.do", "method", "downExport");
        assertEquals("application/octet-stream", web.contentType);
        assertTrue(web.disposition, web.disposition.startsWith("attachment;filename="));
        String xml = new QuestionImpExpDesEncrypter().decrypt(new String(web.bytes, StandardCharsets.UTF_8));
        assertTrue(xml, xml.contains("<refNo>" + d.tag + "</refNo><title><![CDATA[导出题" + d.tag + "]]></title>")
                && xml.contains("section=\"" + d.sectionName + "\"") && xml.contains("isAnswer=\"true\""));

        // the task is handed out once
        web.get("/t2/question.do", "method", "downExport");
        // A second downExport for the same session gets only this error text.
        assertEquals("非法请求[001]", web.body);
    }
}
