/*
 * Imports an encrypted question file through the legacy import screen and checks the stored
 * questions. questionFile writes an export-format XML list with a judge question and a calculation
 * analysis holding one multi-select sub-question, both tied to the fixture's subject, section and
 * difficulty 2. encrypted passes that XML through QuestionImpExpDesEncrypter into a temporary
 * file. The test reads the upload path from the import page, posts the file and checks the result
 * through the view and tbl_question. It then posts an encrypted non-XML text and expects a format
 * error.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldalor.eams.nopaper.util.QuestionImpExpDesEncrypter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Q9: an encrypted question file in the export format is imported through the legacy screen. */
public class Q9QuestionFileImportIT {

    private static final String Q = "/nopaper/examQuestion.do";

    static String questionFile(QuestionData d) {
        // head closes the type attribute that the caller opens, so each question's type is the
        // digit placed just before it: 3 for the first question and 6 for the second.
        String head = "\" difficulty=\"2\" subject=\"" + d.subjectId + "\" section=\"" + d.sectionName + "\">";
        // The format string takes the option type and a suffix to the option text, giving 对的 for
        // the judge question and 对的子 for the sub-question.
        String opt = "<selectOption index=\"1\" optionLetter=\"A\" isAnswer=\"true\" optionType=\"%s\"><optionContent><![CDATA[对的%s]]>"
                + "</optionContent></selectOption>";
        return "<?xml version=\"1.0\" encoding=\"GBK\" standalone=\"no\"?><questionList>"
                + "<question index=\"1\" type=\"3" + head + "<refNo>" + d.tag + "a</refNo><title><![CDATA[判断" + d.tag + "]]></title>"
                + "<desc><![CDATA[说明]]></desc><selectOptionList>" + String.format(opt, "judge", "") + "</selectOptionList></question>"
                + "<question index=\"2\" type=\"6" + head + "<refNo>" + d.tag + "b</refNo><title><![CDATA[材料" + d.tag + "]]></title>"
                + "<desc><![CDATA[]]></desc><subQuestionList><subQuestion index=\"1\" type=\"2\"><title><![CDATA[子题" + d.tag
                + "]]></title><selectOptionList>" + String.format(opt, "multiSelect", "子") + "</selectOptionList></subQuestion>"
                + "</subQuestionList></question></questionList>";
    }

    static File encrypted(String xml) throws Exception {
        File f = File.createTempFile("questions", ".dbf");
        Files.write(f.toPath(), new QuestionImpExpDesEncrypter().encrypt(xml).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void encryptedFileIsImported() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        web.get(Q, "method", "importQuestion");
        String uri = web.body.replaceAll("(?s).*name=\"uploadFileSaveURI\" value=\"([^\"]*)\".*", "$1");
        assertTrue(uri, uri.startsWith("/Module/NoPaper/Upload/Questions/"));

        File file = encrypted(questionFile(d));
        // BarId takes the same upload path as uploadFileSaveURI.
        web.postMultipart(Q, "method", "importQuestion", "Question_Data_Add", "1", "uploadFileSaveURI", uri, "BarId", uri, "theFormFile", file);
        assertTrue(web.body, web.body.contains("导入成功"));
        long judge = Db.count("SELECT questionId FROM tbl_question WHERE subjectId = ? AND questionType = 'judge' AND sectionId = ?",
                d.subjectId, d.sectionId);
        web.post(Q, "method", "viewByPK", "pkCheckBoxs", judge);
        // The view shows the option text followed by (√) for the answer, so 对的 must appear marked,
        // along with the imported description.
        assertTrue(web.body, web.body.contains("判断" + d.tag) && web.body.contains("对的 (√)") && web.body.contains("说明"));
        long calc = Db.count("SELECT questionId FROM tbl_question WHERE subjectId = ? AND questionType = 'calcAnalysis'", d.subjectId);
        assertEquals(1, Db.count("SELECT count(*) FROM tbl_question WHERE parentId = ? AND questionType = 'multiSelect'", calc));

        web.postMultipart(Q, "method", "importQuestion", "Question_Data_Add", "1", "uploadFileSaveURI", uri, "BarId", uri, "theFormFile",
                encrypted("no question file"));
        assertTrue(web.body, web.body.contains("文件格式不对"));
        file.delete();
    }
}
