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

    @Test
    public void newVersionPacksTheChangedQuestionsAndIsDistributedAsZip() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        // a version before, so the next one packs only the questions marked add/update/delete
        web.post("/nopaper/versionManager.do", "method", "insert", "BarId", "r1", "versionManager.versionName", "R1a" + CentralFixture.RUN);
        String ref = "R1-" + CentralFixture.RUN;
        long q = CentralFixture.question(ref, "add");
        CentralFixture.question("R1x-" + CentralFixture.RUN, null);
        web.post("/nopaper/versionManager.do", "method", "insert", "BarId", "r1", "versionManager.versionName", "R1b" + CentralFixture.RUN,
                "versionManager.operator", "admin", "versionManager.versionDate", "2026-01-01 08:00:00");
        assertTrue(web.body, web.body.contains("新增记录成功"));
        long v = Db.count("select versionId from tbl_version_manager where versionName=?", "R1b" + CentralFixture.RUN);
        assertEquals(String.valueOf(q), Db.one("select questionPid from tbl_version_question where versionId=? and questionId=?", v, q));
        assertEquals(0, Db.count("select count(*) from tbl_version_question v join tbl_question q on q.questionId=v.questionId "
                + "where v.versionId=? and q.refNo=?", v, "R1x-" + CentralFixture.RUN));

        web.post("/nopaper/versionManager.do", "method", "distributeQuestionLibs", "BarId", "r1", "pkCheckBoxs", v);
        Matcher zip = Pattern.compile("href=\"(/Module/NoPaper/Download/Questions/Question_" + v + "_\\d+\\.zip)\"").matcher(web.body);
        assertTrue(web.body, zip.find());
        web.get(zip.group(1));
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(web.bytes));
        assertNotNull(in.getNextEntry());
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;) {
            xml.write(b, 0, n);
        }
        String s = new String(xml.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(s, s.contains("<version versionId=\"" + v + "\">") && s.contains("questionPid=\"" + q + "\"")
                && s.contains("<refNo>" + ref + "</refNo>") && s.contains("<optionLetter>A</optionLetter>"));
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
}
