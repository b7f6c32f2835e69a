package com.taldalor.it;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** U3: at start-up HttpAcc369Sender registers the installation with the 369 stand-in (client.reg) and keeps its device id. */
public class U3AppRegIT {

    @Test
    public void startUpRegistersTheInstallation() throws Exception {
        Object deviceId = null;
        for (int i = 0; i < 40 && deviceId == null; i++) {
            deviceId = Db.one("SELECT paramValue FROM tbl_system_parameter WHERE paramCode = 'DEVICE_ID'");
            Thread.sleep(deviceId == null ? 500 : 0);
        }
        assertTrue(String.valueOf(deviceId), String.valueOf(deviceId).matches("D\\d+"));
    }
}
