/*
 * Checks the registration request file and licence import through /nopaper/register.do. generate()
 * posts the company form and splits the returned file into lines. The test checks the download
 * name, the seven lines, and that the FUD parameter holds a millisecond time near now. It then
 * uploads the first line as a licence file and expects it stored under exam.home, with FUD back at
 * its first value after a second generate. A file without the .lbs ending must be refused.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * S11: the licence request file is generated and a licence file is stored in the exam home (RegisterAction).
 * LicenseManager still refuses: no key is made, so this runs behind the licence check.
 */
public class S11RegisterIT {

    @Test
    public void registerFileIsGeneratedAndLicenceFileStored() throws Exception {
        WebClient admin = new WebClient().loginAdmin();
        String[] lines = generate(admin);
        assertTrue(admin.disposition, admin.disposition.contains("registerInfo.lbs"));
        assertEquals(7, lines.length);
        // The first line is pipe-separated, and its second field must be 1.
        assertEquals("1", lines[0].split("\\|")[1]);
        String fud = (String) Db.one("SELECT paramValue FROM tbl_system_parameter WHERE paramCode = 'FUD'");
        // The time must lie within 600000 ms, ten minutes, of the test's clock.
        assertTrue(Math.abs(Long.parseLong(fud) - System.currentTimeMillis()) < 600000L);
        // The 5 ms pause makes a time taken by the second generate differ from the first, so the
        // FUD check after the import can tell them apart.
        Thread.sleep(5);
        generate(admin);

        // importing a file brings its first-use time back into FUD
        File license = new File(System.getProperty("exam.home", "home"), "license/licenseInfo.lbs");
        File upload = File.createTempFile("lic", ".lbs");
        Files.write(upload.toPath(), (lines[0] + "\n").getBytes(StandardCharsets.UTF_8));
        try {
            admin.postMultipart("/nopaper/register.do?method=importLicense", "file", upload);
            assertTrue(admin.body, admin.body.contains("id=\"success\""));
            assertEquals(lines[0], new String(Files.readAllBytes(license.toPath()), StandardCharsets.UTF_8).trim());
            assertEquals(fud, Db.one("SELECT paramValue FROM tbl_system_parameter WHERE paramCode = 'FUD'"));

            // An empty .txt file must be refused as no licence file chosen.
            admin.postMultipart("/nopaper/register.do?method=importLicense", "file", File.createTempFile("lic", ".txt"));
            assertTrue(admin.body, admin.body.contains("未选择License文件"));
        } finally {
            upload.delete();
            // The stored licence is removed so later runs start without one.
            license.delete();
        }
    }

    private static String[] generate(WebClient admin) throws Exception {
        admin.post("/nopaper/register.do", "method", "generateRegisterFile", "companyName", "单位", "companyAddress", "地址",
                "postCode", "100000", "linkMan", "张三", "phone", "123", "eMail", "a@b.c");
        return admin.body.split("\n");
    }
}
