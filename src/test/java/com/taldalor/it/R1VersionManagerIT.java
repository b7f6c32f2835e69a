/*
 * Checks question-bank versions on the central side. Each new version, added through the version
 * screen, records the questions added or edited since the previous version, and a distributed
 * version can be downloaded as a zip holding its XML. The first test builds questions both through
 * /t2 and the legacy screen, cuts a version, changes some of them and cuts two more, then inspects
 * tbl_version_question and the downloaded file. The second test checks the note search and the
 * detail page of version 1.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/** R1: question-bank versions on the central side (/nopaper/versionManager). */
public class R1VersionManagerIT {

    private static final String T = "/t2/question.do?method=save&qt=singleSelect";

    @Test
    public void newVersionPacksTheChangedQuestionsAndIsDistributedAsZip() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        web.postJson(T, d.xml(0, "旧" + d.tag, "A"));
        long t2 = Db.count("select questionId from tbl_question where subjectId=?", d.subjectId);
        long edited = d.addSingle(web, "E" + d.tag, "旧题");
        long kept = d.addSingle(web, "K" + d.tag, "不改");
        // the version before packs these; the next one packs only what is added or edited after it
        version(web, "R1a" + d.tag);
        // The question added after the first version must be packed as add, while the legacy edit
        // and the /t2 save of earlier questions must be packed as update.
        long q = d.addSingle(web, "N" + d.tag, "新题");
        web.post("/nopaper/examQuestion.do", d.form("updateQuestion", "singleSelect", "E" + d.tag, "改题", "examQuestionVO.questionPid",
                edited, "item_contents", "甲", "item_answer_state", "true", "item_contents", "乙", "item_answer_state", "false"));
        assertTrue(web.body, web.body.contains("修改记录成功"));
        web.postJson(T, d.xml(t2, "改" + d.tag, "B"));
        assertEquals("{\"state\":0}", web.body);

        long v = version(web, "R1b" + d.tag);
        assertEquals("add", Db.one("select state from tbl_version_question where versionId=? and questionId=?", v, q));
        assertEquals("update", Db.one("select state from tbl_version_question where versionId=? and questionId=?", v, edited));
        assertEquals("update", Db.one("select state from tbl_version_question where versionId=? and questionId=?", v, t2));
        // kept has not changed since the first version, so the second version leaves it out.
        assertEquals(0, Db.count("select count(*) from tbl_version_question where versionId=? and questionId=?", v, kept));
        long none = version(web, "R1c" + d.tag);
        // A version cut with no changes in between must not pack the same questions again.
        assertEquals(0, Db.count("select count(*) from tbl_version_question where versionId=? and questionId in (?,?,?)", none, q, edited, t2));

        web.post("/nopaper/versionManager.do", "method", "distributeQuestionLibs", "BarId", "r1", "pkCheckBoxs", v);
        // The distribution page links the zip by version id and a numeric suffix; the regex picks
        // the first such link.
        Matcher zip = Pattern.compile("href=\"(/Module/NoPaper/Download/Questions/Question_" + v + "_\\d+\\.zip)\"").matcher(web.body);
        assertTrue(web.body, zip.find());
        web.get(zip.group(1));
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(web.bytes));
        assertNotNull(in.getNextEntry());
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Reads only the first zip entry, up to its end, where read returns -1 and ends the loop.
        for (int n; (n = in.read(b)) > 0;) {
            xml.write(b, 0, n);
        }
        String s = new String(xml.toByteArray(), StandardCharsets.UTF_8);
        Object pid = Db.one("select questionPid from tbl_question where questionId=?", q);
        // The XML must name the version, carry the new question's questionPid as read from the
        // table, and list the question with state add and its options.
        assertTrue(s, s.contains("<version versionId=\"" + v + "\">") && s.contains("questionPid=\"" + pid + "\"")
                && s.contains("<refNo>N" + d.tag + "</refNo>") && s.contains("<state>add</state>") && s.contains("<optionLetter>A</optionLetter>"));
    }

    @Test
    public void versionNotesAreFilteredAndShown() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        web.get("/nopaper/versionManager.do", "method", "selectCollectionFromTxt", "versionVOId", "1");
        assertTrue(web.body, web.body.contains("name=\"pkCheckBoxs\" value=\"1\""));
        web.get("/nopaper/versionManager.do", "method", "selectCollectionFromTxt", "versionVOId", "1", "versionVOStr", "no such text");
        assertFalse(web.body, web.body.contains("name=\"pkCheckBoxs\""));
        web.get("/nopaper/versionManager.do", "method", "findByPK", "pkCheckBoxs", "1");
        assertTrue(web.body, web.body.contains("SVN"));
    }

    /** A new version through the add screen; returns its id. */
    private static long version(WebClient web, String name) throws Exception {
        // The name carries the run's tag, so reading the id back by name finds this version alone.
        web.post("/nopaper/versionManager.do", "method", "insert", "BarId", "r1", "versionManager.versionName", name,
                "versionManager.operator", "admin", "versionManager.versionDate", "2026-01-01 08:00:00");
        assertTrue(web.body, web.body.contains("新增记录成功"));
        return Db.count("select versionId from tbl_version_manager where versionName=?", name);
    }
}
