/*
 * Checks creating account databases for examinees through the createDb action of two controllers.
 * Students a and c get subject 3 and b gets subject 1. Only a and c are expected to get createDB =
 * Yes and files named N plus their certificate number under src/main/webapp/Kingdee; b counts as a
 * failure and its createDB stays null. The finally block deletes the four expected files so a
 * rerun starts without them.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** R6: Kingdee KIS account databases, restored on the SQL Server of sqlserver.properties (the stand-in stubs/sqlserver). */
public class R6CreateKisDbIT {

    @Test
    public void accountDatabasesAreRestoredForExamineesOfElectronicAccounting() throws Exception {
        String cert = "66" + CentralFixture.RUN;
        long a = CentralFixture.student("R6A" + CentralFixture.RUN, cert, 3);
        long b = CentralFixture.student("R6B" + CentralFixture.RUN, "67" + CentralFixture.RUN, 1);
        long c = CentralFixture.student("R6C" + CentralFixture.RUN, "68" + CentralFixture.RUN, 3);
        // Only the files of a and c are listed; b is never expected to get any.
        File[] files = { new File("src/main/webapp/Kingdee/N" + cert + "_Data.mdf"), new File("src/main/webapp/Kingdee/N" + cert + ".ldf"),
                new File("src/main/webapp/Kingdee/N68" + CentralFixture.RUN + "_Data.mdf"), new File("src/main/webapp/Kingdee/N68" + CentralFixture.RUN + ".ldf") };
        try {
            WebClient web = new WebClient().loginAdmin();
            // Posting a and b together must create one database and fail one.
            web.post("/nopaper/examineeManage.do", "method", "createDb", "pkCheckBoxs", a, "pkCheckBoxs", b);
            assertTrue(web.body, web.body.contains("成功创建1个帐套数据库，失败1个"));
            assertEquals("Yes", Db.one("select createDB from tbl_examStudent where studentId=?", a));
            assertNull(Db.one("select createDB from tbl_examStudent where studentId=?", b));
            assertTrue(files[0].isFile() && files[1].isFile());

            // The console's createDb must do the same for c; only its .mdf file is checked.
            web.post("/nopaper/examinationConsole.do", "method", "createDb", "pkCheckBoxs", c);
            assertEquals("Yes", Db.one("select createDB from tbl_examStudent where studentId=?", c));
            assertTrue(files[2].isFile());
        } finally {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
