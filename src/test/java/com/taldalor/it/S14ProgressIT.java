/*
 * Checks progress polling through /pbar/processBar.do. The first test starts a grade export and
 * reads its taskId. It polls every 200 ms, up to 100 times, until persent reaches 100, then checks
 * the callback URL. A read after that must return the finished message, and a request with no id
 * must answer state 1. The second test checks that a failed paper download leaves its bar at 10.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** S14: progress polling (ProcessBarAction over DefaultProcessBarManager) of a background task, here a grade export. */
public class S14ProgressIT {

    @Test
    public void barIsPolledUntilDoneThenRemoved() throws Exception {
        WebClient admin = new WebClient().loginAdmin();
        admin.post("/t2/grade.do?method=exportXls", "id", "-1");
        // The regex keeps only the taskId value. If the body has none, the whole body stays and
        // the polls below fail.
        String id = admin.body.replaceAll(".*\"taskId\":\"([^\"]+)\".*", "$1");
        String bar = "";
        // 100 polls of 200 ms give the export about 20 seconds to finish.
        for (int i = 0; i < 100 && !bar.contains("\"persent\":100"); i++) {
            Thread.sleep(200);
            bar = admin.get("/pbar/processBar.do", "method", "info", "id", id);
            assertTrue(bar, bar.startsWith("{\"state\":0,\"bar\":{\"persent\":"));
        }
        assertTrue(bar, bar.contains("\"cb\":\"/t2/grade.do?method=downExportXls&id=" + id + "\""));
        // After completion is reported, the next read returns only the done message, without cb.
        admin.get("/pbar/processBar.do", "method", "info", "id", id);
        assertEquals("{\"state\":0,\"bar\":{\"persent\":100,\"msg\":\"已操作完毕\"}}", admin.body);
        admin.get("/pbar/processBar.do", "method", "info");
        assertEquals("{\"state\":1}", admin.body);
    }

    @Test
    public void failedPaperDownloadIsNotReportedFinished() throws Exception {
        CentralFixture.outerUser("s14" + CentralFixture.RUN, "pw");
        String barId = "s14" + System.nanoTime();
        WebClient admin = new WebClient().loginAdmin();
        // a paper number that is no number fails the download after the bar reached 10
        admin.post("/nopaper/upgradeExamPaper.do", "method", "dowloadUpgradeExamPapers", "BarId", barId,
                "upgradeExamPaper.levelName", "9-L", "upgradeExamPaper.subjectId", "1-S1", "upgradeExamPaper.paperNum", "x",
                "upgradeExamPaper.operUser", "s14" + CentralFixture.RUN, "upgradeExamPaper.operUserPassword", "pw");
        assertTrue(admin.body, admin.body.contains("操作失败"));
        admin.get("/pbar/processBar.do", "method", "info", "id", barId);
        assertEquals("{\"state\":0,\"bar\":{\"persent\":10}}", admin.body);
    }
}
