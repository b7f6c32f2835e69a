/*
 * Runs the default target of 004_task/build.xml in an Ant Project, against a temporary directory.
 * That directory holds a fresh RSA key pair and three input files: text, JavaScript and CSS.
 * Afterwards the test checks what the build wrote next to them: encrypted text whose size fits
 * 128-byte blocks, a decrypted copy equal to the input, and minified JavaScript and CSS files.
 */
package com.taldalor.it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

/** U5: the build-time tasks of 004_task (RSA encrypt and decrypt, JS/CSS compression, target groups), run by Ant from 004_task/build.xml. */
public class U5AntTasksIT {

    @Test
    public void buildFileEncryptsDecryptsAndCompresses() throws Exception {
        File dir = Files.createTempDirectory("u5").toFile();
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key makes each RSA block 128 bytes long, which the size checks below depend
        // on.
        gen.initialize(1024);
        KeyPair keys = gen.generateKeyPair();
        // Both encoded keys are written with every byte XORed with 0x65.
        File priv = key(dir, "private.key", keys.getPrivate().getEncoded());
        File pub = key(dir, "public.key", keys.getPublic().getEncoded());
        File files = new File(dir, "files");
        files.mkdir();
        StringBuilder text = new StringBuilder();
        // Thirty lines with Chinese characters make the input span several blocks and contain
        // multi-byte UTF-8.
        for (int i = 0; i < 30; i++) {
            text.append("第").append(i).append("行 line of the file;\n");
        }
        byte[] plain = text.toString().getBytes(StandardCharsets.UTF_8);
        Files.write(new File(files, "a.txt").toPath(), plain);
        Files.write(new File(files, "app.js").toPath(),
                "/* comment */\nfunction add(first, second) {\n    var total = first + second;\n    return total;\n}\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(files, "app.css").toPath(), "/* comment */\nbody {\n    color : red ;\n}\n".getBytes(StandardCharsets.UTF_8));

        Project p = new Project();
        p.init();
        // User properties win over any property of the same name set inside build.xml.
        p.setUserProperty("src.dir", files.getAbsolutePath());
        p.setUserProperty("private.key", priv.getAbsolutePath());
        p.setUserProperty("public.key", pub.getAbsolutePath());
        ProjectHelper.configureProject(p, new File("004_task/build.xml"));
        p.executeTarget(p.getDefaultTarget());

        byte[] sealed = Files.readAllBytes(new File(files, "a_enc.txt").toPath());
        assertEquals(0, sealed.length % 128);
        // Each block of up to 110 input bytes becomes 128 output bytes. For example, 300 bytes
        // give (300 + 109) / 110 = 3 blocks, or 384 bytes.
        assertEquals((plain.length + 109) / 110 * 128, sealed.length);
        // ISO-8859-1 maps each byte to one char, so the plain text cannot show up anywhere in the
        // output.
        assertFalse(new String(sealed, StandardCharsets.ISO_8859_1).contains("line of the file"));
        assertArrayEquals(plain, Files.readAllBytes(new File(files, "a_enc_dec.txt").toPath()));
        String js = new String(Files.readAllBytes(new File(files, "app.min.js").toPath()), StandardCharsets.UTF_8);
        // The minified script must start with the function, with the comment and every newline
        // removed.
        assertTrue(js, js.startsWith("function add(") && !js.contains("comment") && !js.contains("\n"));
        assertEquals("body{color:red}", new String(Files.readAllBytes(new File(files, "app.min.css").toPath()), StandardCharsets.UTF_8));
    }

    private static File key(File dir, String name, byte[] encoded) throws Exception {
        // The caller's array is cloned, so the key bytes it passed in stay unchanged.
        byte[] b = encoded.clone();
        for (int i = 0; i < b.length; i++) {
            b[i] ^= 0x65;
        }
        File f = new File(dir, name);
        Files.write(f.toPath(), b);
        return f;
    }
}
