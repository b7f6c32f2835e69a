/*
 * Checks that an exam node upgrades its question bank from the central version list, records the
 * upgrade and refuses to repeat it. CentralFixture supplies a question in update state and a new
 * version is inserted. The upgrade action must then log that version as an online update in
 * tbl_version_local and tbl_version_admin. The second half uploads a package naming the version
 * already installed and expects it to be refused, with the local version unchanged.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** R2: an exam node upgrades its question bank from the central server (RMI VersionRemote of this webapp). */
public class R2VersionLocalIT {

    @Test
    public void nodeUpgradesToTheCentralVersionOnceAndRefusesAnOlderPackage() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        long q = CentralFixture.question("R2-" + CentralFixture.RUN, "update");
        web.post("/nopaper/versionManager.do", "method", "insert", "BarId", "r2", "versionManager.versionName", "R2" + CentralFixture.RUN);
        // The newest version id is the one the upgrade must record below.
        long v = Db.count("select max(versionId) from tbl_version_manager");

        web.post("/nopaper/versionLocal.do", "method", "upgradeQuestionLibrary", "BarId", "r2");
        assertTrue(web.body, web.body.contains("题库升级成功"));
        assertEquals(v, Db.count("select versionId from tbl_version_local order by versionLocalId desc limit 1"));
        assertEquals("online", Db.one("select updateType from tbl_version_local order by versionLocalId desc limit 1"));
        assertEquals(1, Db.count("select count(*) from tbl_version_admin where versionId=?", v));
        // After the upgrade, the question's questionPid equals its own id, read as text.
        assertEquals(String.valueOf(q), Db.one("select questionPid from tbl_question where questionId=?", q));
        // A second upgrade with nothing newer must report that no upgrade is needed.
        web.post("/nopaper/versionLocal.do", "method", "upgradeQuestionLibrary", "BarId", "r2");
        assertTrue(web.body, web.body.contains("不需要升级"));

        // a package of the version the node has already is refused
        web.get("/nopaper/versionLocal.do", "method", "importQuestionLib");
        Matcher dir = Pattern.compile("name=\"uploadFileSaveURI\" value=\"([^\"]+)\"").matcher(web.body);
        assertTrue(web.body, dir.find());
        File dbf = File.createTempFile("version", ".dbf");
        dbf.deleteOnExit();
        // The package carries just a version element naming v, the version the node already holds.
        Files.write(dbf.toPath(), ("<ROOT><version versionId=\"" + v + "\"><versionName>old</versionName></version></ROOT>")
                .getBytes(StandardCharsets.UTF_8));
        web.postMultipart("/nopaper/versionLocal.do", "method", "importQuestionLib", "Version_Question_Data_Add", "1", "BarId", "r2",
                "uploadFileSaveURI", dir.group(1), "theFormFile", dbf);
        assertTrue(web.body, web.body.contains("不需要更新"));
        assertEquals(v, Db.count("select versionId from tbl_version_local order by versionLocalId desc limit 1"));
    }
}
