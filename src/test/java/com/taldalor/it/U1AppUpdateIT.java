/*
 * Builds offline update packages in temporary files and uploads them to /t2/appUpdate.do. Each run
 * is followed by polling the progress bar named TASK until it reaches 100. A package is a zip
 * holding update.xml, filled in from a template, and an XOR-encoded version.dt; the whole zip is
 * then XOR-encoded again. Results are read from the bar's JSON, from tbl_system_parameter rows
 * that the package's database step writes, and from tbl_version. The bar and patch helpers are
 * static so U2 and U4 can poll tasks with the same loop.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldalor.secret.CommonSecretor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * U1: an offline patch (an XOR-encoded zip) uploaded to /t2/appUpdate; its update.xml runs the teach/update/ant
 * tasks in the webapp (a version check against home/bin/lbs0.dt, 3.13.7, a database step, the version record); the
 * version history; a patch for other versions; a file that is no package.
 */
public class U1AppUpdateIT {

    /**
     * This is the progress-bar id that the upload page announces in data-task and that bar()
     * polls.
     */
    static final String TASK = "com.taldalor.teach.update.spi.AppUpdateTask";

    @Test
    public void patchRunsItsScriptAndShowsInTheHistory() throws Exception {
        String code = "U1_" + System.nanoTime();
        // The version is "7.", then nanoTime modulo 1000, then ".1". For example, a nanoTime
        // ending in 456 gives 7.456.1, so separate runs mostly record different versions.
        String version = "7." + (System.nanoTime() % 1000) + ".1";
        WebClient web = new WebClient().loginAdmin();
        // The limit 3.0.0 uses the default "gt" rule.
        web.postMultipart("/t2/appUpdate.do?method=doUpdate", "packer", patch(code, version, "3.0.0"));
        assertTrue(web.body, web.body.contains("data-task=\"" + TASK + "\""));
        String bar = bar(web, TASK);
        assertTrue(bar, bar.contains("\"success\":true"));

        // The database step stores the operator's display name as the value of the parameter with
        // this code.
        assertEquals("系统管理员", Db.one("SELECT paramValue FROM tbl_system_parameter WHERE paramCode = ?", code));
        assertEquals("系统管理员", Db.one("SELECT operator FROM tbl_version WHERE versionName = ?", version));
        web.get("/t2/appUpdate.do", "method", "list");
        assertTrue(web.body, web.body.contains("<td>" + version + "</td>"));
    }

    @Test
    public void patchForVersionsNotBelowItsLimitRunsOnAHigherVersion() throws Exception {
        String code = "U1_" + System.nanoTime();
        WebClient web = new WebClient().loginAdmin();
        // The "ge" rule takes the place of the default "gt"; the package still runs on this
        // install.
        web.postMultipart("/t2/appUpdate.do?method=doUpdate", "packer", patch(code, "7." + (System.nanoTime() % 1000) + ".2", "3.0.0", "ge"));
        String bar = bar(web, TASK);
        assertTrue(bar, bar.contains("\"success\":true"));
        assertEquals("系统管理员", Db.one("SELECT paramValue FROM tbl_system_parameter WHERE paramCode = ?", code));
    }

    @Test
    public void patchForHigherVersionsIsRefused() throws Exception {
        String code = "U1_" + System.nanoTime();
        WebClient web = new WebClient().loginAdmin();
        // A 9.0.0 limit with "gt" is refused here. The bar reports the refusal, and the database
        // step never runs, so no parameter row exists.
        web.postMultipart("/t2/appUpdate.do?method=doUpdate", "packer", patch(code, "9.9.9", "9.0.0"));
        String bar = bar(web, TASK);
        assertTrue(bar, bar.contains("当前更新升级包只可在高于9.0.0版本教学系统安装") && bar.contains("\"success\":false"));
        assertEquals(0L, Db.count("SELECT COUNT(*) FROM tbl_system_parameter WHERE paramCode = ?", code));
    }

    @Test
    public void fileThatIsNoPackageIsRefused() throws Exception {
        File junk = File.createTempFile("junk", ".txt");
        Files.write(junk.toPath(), "no zip here".getBytes(StandardCharsets.UTF_8));
        WebClient web = new WebClient().loginAdmin();
        // Plain text that is no encoded zip fails inside the task, and the bar reports a general
        // error.
        web.postMultipart("/t2/appUpdate.do?method=doUpdate", "packer", junk);
        String bar = bar(web, TASK);
        assertTrue(bar, bar.contains("系统更新发生系统错误") && bar.contains("\"success\":false"));

        // This form has no packer file part, so the refusal comes back at once in the page,
        // without a task to poll.
        web.postMultipart("/t2/appUpdate.do?method=doUpdate", "callback", "x");
        assertTrue(web.body, web.body.contains("未选择升级补丁文件"));
    }

    @Test
    public void historyKeepsTheTenNewest() throws Exception {
        // Eleven version rows are added, all with operator U1.
        for (int i = 0; i < 11; i++) {
            Db.update("INSERT INTO tbl_version (operator, versionDate, versionName) VALUES ('U1', '2020-01-01 00:00:00', ?)",
                    "0.0." + i);
        }
        // After the list page is opened, the table holds exactly ten rows, and every one of them
        // comes from this loop.
        new WebClient().loginAdmin().get("/t2/appUpdate.do", "method", "list");
        assertEquals(10, Db.count("SELECT COUNT(*) FROM tbl_version"));
        assertEquals(10L, Db.count("SELECT COUNT(*) FROM tbl_version WHERE operator = 'U1'"));
    }

    /** Polls the progress bar until it is finished; returns the finished reply. */
    static String bar(WebClient web, String id) throws Exception {
        // There are at most 120 polls 500 ms apart, so about a minute passes before the test gives
        // up.
        for (int i = 0; i < 120; i++) {
            web.get("/pbar/processBar.do", "method", "info", "id", id);
            // "persent" is spelled exactly as it appears in the bar's JSON. A value of 100 marks
            // the task as finished, whether it succeeded or failed.
            if (web.body.contains("\"persent\":100")) {
                return web.body;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("progress bar not finished: " + web.body);
    }

    /** A patch for versions above limit: update.xml (a database step writing parameter code, the version record) and its version file. */
    static File patch(String code, String version, String limit) throws Exception {
        // With this overload the limit is compared using the "gt" rule.
        return patch(code, version, limit, "gt");
    }

    static File patch(String code, String version, String limit, String rule) throws Exception {
        // The template's @CODE@, @LIMIT@ and @RULE@ placeholders are replaced before the text is
        // zipped.
        String xml = new String(Files.readAllBytes(new File("src/test/resources/update/update.xml").toPath()),
                StandardCharsets.UTF_8).replace("@CODE@", code).replace("@LIMIT@", limit).replace("@RULE@", rule);
        File zip = File.createTempFile("patch", ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("update.xml"));
        out.write(xml.getBytes(StandardCharsets.UTF_8));
        // Inside the zip, version.dt is XOR-encoded, while update.xml stays plain.
        out.putNextEntry(new ZipEntry("version.dt"));
        out.write(xor(("<app><version>" + version + "</version></app>").getBytes(StandardCharsets.UTF_8)));
        out.close();
        File packer = File.createTempFile("patch", ".lbs");
        // The finished zip is XOR-encoded as a whole, which gives the uploaded .lbs file.
        Files.write(packer.toPath(), xor(Files.readAllBytes(zip.toPath())));
        return packer;
    }

    /**
     * CommonSecretor.xorFile works on files, so the bytes pass through a temporary file. The bytes
     * of the file it returns are read back.
     */
    private static byte[] xor(byte[] data) throws Exception {
        File plain = File.createTempFile("plain", ".tmp");
        Files.write(plain.toPath(), data);
        return Files.readAllBytes(CommonSecretor.xorFile(plain).toPath());
    }
}
