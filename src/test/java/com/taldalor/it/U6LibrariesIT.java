package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taldalor.ini.IniFile;
import com.taldalor.sigar.SigarUtils;
import com.taldalor.util.ComputerInfoUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.hyperic.sigar.NetInterfaceConfig;
import org.junit.Test;

/**
 * U6: IniFile as TeachConfigurer and DatabaseMngTask read my.ini ([mysqld] port), and SigarUtils as ComputerInfoUtil
 * reads the MAC address that the 369 registration sends (Sigar's native library must be where Sigar looks for it).
 */
public class U6LibrariesIT {

    @Test
    public void iniFileReadsKeysBySection() throws Exception {
        File ini = File.createTempFile("myini", ".ini");
        Files.write(ini.toPath(), "; port=9\n[client]\nport=1111\n\n[mysqld]\nport=2222\nsql_mode=A=B\n"
                .getBytes(StandardCharsets.UTF_8));
        IniFile f = IniFile.get().read(ini);
        assertEquals("2222", f.getValue("mysqld", "port"));
        assertEquals("1111", f.getValue("client", "port"));
        assertEquals("A=B", f.getValue("mysqld", "sql_mode"));
        assertNull(f.getValue("mysqld", "socket"));

        File my = new File(System.getProperty("exam.home", "home"), "mysql50/my.ini");
        assertTrue(IniFile.get().read(my).getValue("mysqld", "port").trim().matches("\\d+"));
    }

    @Test
    public void macAddressComesFromSigar() {
        NetInterfaceConfig nic = SigarUtils.getNetInterfaceConfig();
        String mac = ComputerInfoUtil.getWindowsMACAddress();
        assertEquals(nic.getHwaddr().toUpperCase(), mac);
        assertTrue(mac, mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}") && !mac.equals("00:00:00:00:00:00"));
    }
}
