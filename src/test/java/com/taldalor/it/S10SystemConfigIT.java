/*
 * Checks that saving the system configuration rewrites client.properties in the source webapp. The
 * test keeps the file's bytes and saves test values. It checks the file text and the update page,
 * then in finally saves the old values back and restores the bytes. The last assertion compares
 * the re-saved file with the original, so it holds only if a save changes nothing but the four
 * values.
 */
package com.taldalor.it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * S10: the system configuration page rewrites the four settings in client.properties in place, other lines kept
 * (SystemConfigAction); the test saves the old values back and restores the file.
 */
public class S10SystemConfigIT {

    private static final File CLIENT = new File("src/main/webapp/client.properties");

    @Test
    public void settingsAreRewrittenInClientProperties() throws Exception {
        // The bytes are also parsed as Properties so the old values can be posted back in finally.
        byte[] orig = Files.readAllBytes(CLIENT.toPath());
        Properties p = new Properties();
        p.load(new ByteArrayInputStream(orig));
        WebClient admin = new WebClient().loginAdmin();
        byte[] restored;
        try {
            save(admin, "7", "8", "127.0.0.9", "1199");
            assertTrue(admin.body, admin.body.contains("系统配置修改成功"));
            // ISO-8859-1 is the encoding Properties.load uses for streams. The newlines around
            // each pair check that whole lines were rewritten.
            String text = new String(Files.readAllBytes(CLIENT.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(text, text.contains("\nremoteServerIp=127.0.0.9\n") && text.contains("\ndefaultClassRoom=8\n"));
            admin.get("/nopaper/systemConfig.do", "method", "genToken", "forward", "update_page");
            assertTrue(admin.body, admin.body.contains("value=\"127.0.0.9\""));
        } finally {
            save(admin, p.getProperty("defaultExamNode"), p.getProperty("defaultClassRoom"), p.getProperty("remoteServerIp"),
                    p.getProperty("remoteInterfacePort"));
            // The re-saved bytes are captured before the original is written back, so the file
            // ends unchanged even when the comparison below fails.
            restored = Files.readAllBytes(CLIENT.toPath());
            Files.write(CLIENT.toPath(), orig);
        }
        assertArrayEquals(orig, restored);
    }

    private static void save(WebClient admin, String node, String room, String ip, String port) throws Exception {
        admin.post("/nopaper/systemConfig.do", "method", "addProperties", "defaultExamNode", node, "defaultClassRoom", room,
                "remoteServerIp", ip, "remoteInterfacePort", port);
    }
}
