/*
 * Drives the paper-upgrade actions of the running webapp over HTTP as the administrator and checks
 * what they store through Db. Each test seeds the central side through CentralFixture with values
 * derived from CentralFixture.RUN. It then posts to /nopaper/upgradeExamPaper.do, where the method
 * parameter chooses the action, and asserts on the returned page body. The tests cover taking
 * changed papers, reaching both pages from the main menu, downloading papers by subject with its
 * login and quantity checks, and the suggested paper count.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** R3: papers from the central server (RMI ExamPaperRemote of this webapp): upgrading changed papers, downloading by subject. */
public class R3UpgradeExamPaperIT {

    @Test
    public void nodeTakesTheChangedPapersOnce() throws Exception {
        // The grade identifies this run's paper in the count below; for example RUN 12345678 gives
        // 1000 + 345678 = 346678.
        double grade = 1000 + CentralFixture.RUN % 1000000;
        // changed after the last upgrade, whose time has whole seconds
        Thread.sleep(1100);
        CentralFixture.paper(grade);
        WebClient web = new WebClient().loginAdmin();
        // The first upgrade pulls the new paper. The join counts option-A rows over every question
        // of papers with this grade, so the paper must arrive with its questions and options,
        // giving exactly two such rows.
        web.post("/nopaper/upgradeExamPaper.do", "method", "upgradeExamPapers", "BarId", "r3");
        assertTrue(web.body, web.body.contains("试卷升级成功"));
        assertEquals(2, Db.count("select count(*) from tbl_examPaper p join tbl_examQuestion q on q.paperId=p.paperId "
                + "join tbl_examselectOption o on o.examQuestId=q.examQuestId where p.paperGrade=? and o.optionLetter='A'", grade));
        // Nothing has changed since the first upgrade, so a second one must report that no paper
        // needs upgrading; the node takes each change only once.
        web.post("/nopaper/upgradeExamPaper.do", "method", "upgradeExamPapers", "BarId", "r3");
        assertTrue(web.body, web.body.contains("没有需要升级的试卷"));
    }

    @Test
    public void menuOpensTheUpgradeThenTheDownloadPage() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        web.get("/sys/main.do", "method", "main");
        // Each page is reached by following the menu link with that visible text. The upgrade page
        // is recognised by its upgradeExamPapers form value and the download page by its levelName
        // field.
        web.get(link(web.body, "试卷升级"));
        assertTrue(web.body, web.status == 200 && web.body.contains("value=\"upgradeExamPapers\""));
        web.get(link(web.body, "下载试卷"));
        assertTrue(web.body, web.status == 200 && web.body.contains("name=\"upgradeExamPaper.levelName\""));
    }

    /** The href of the page's link with the given text. */
    private static String link(String page, String text) {
        // The text goes into the regex unquoted, so it must hold no regex metacharacters. It must
        // also sit directly between the anchor's closing > and the next <.
        Matcher m = Pattern.compile("href=\"([^\"]+)\">" + text + "<").matcher(page);
        assertTrue(page, m.find());
        // HTML escapes & in hrefs as &amp;, so it is turned back before the link is requested.
        return m.group(1).replace("&amp;", "&");
    }

    @Test
    public void outerUserDownloadsPapersOfASubject() throws Exception {
        CentralFixture.paper(2000 + CentralFixture.RUN % 1000000);
        CentralFixture.outerUser("r3" + CentralFixture.RUN, "pw");
        String level = "L" + CentralFixture.RUN;
        WebClient web = new WebClient().loginAdmin();
        // The parameters alternate name and value; index 9 holds the paper count and index 13 the
        // password, and later steps overwrite both in place. Level and subject are sent as
        // id-dash-name pairs. The stored rows keep the level after the dash and the subject's id
        // before it.
        Object[] form = { "method", "dowloadUpgradeExamPapers", "BarId", "r3", "upgradeExamPaper.levelName", "9-" + level,
                "upgradeExamPaper.subjectId", "1-S1", "upgradeExamPaper.paperNum", "1", "upgradeExamPaper.operUser", "r3" + CentralFixture.RUN,
                "upgradeExamPaper.operUserPassword", "pw" };
        web.post("/nopaper/upgradeExamPaper.do", form);
        assertTrue(web.body, web.body.contains("试卷下载成功"));
        // A successful download leaves one local row carrying the success count and one server row
        // for the same level.
        assertEquals(1, Db.count("select count(*) from tbl_upgrade_examPaper where levelName=? and subjectId='1' and paperNumSuccess='1' "
                + "and locationType='local'", level));
        assertEquals(1, Db.count("select count(*) from tbl_upgrade_examPaper where levelName=? and locationType='server'", level));

        // A wrong password must be refused with the login error before any paper is taken.
        form[13] = "wrong";
        web.post("/nopaper/upgradeExamPaper.do", form);
        assertTrue(web.body, web.body.contains("用户名或密码错误"));
        form[13] = "pw";
        // With the password restored, a count of 100000 exceeds the papers available and must be
        // refused as not enough.
        form[9] = "100000";
        web.post("/nopaper/upgradeExamPaper.do", form);
        assertTrue(web.body, web.body.contains("试卷数量不够"));
    }

    @Test
    public void paperNumberIsTheSubjectsExamineesAndFivePercent() throws Exception {
        CentralFixture.student("R3" + CentralFixture.RUN, "ID-R3" + CentralFixture.RUN, 1);
        // n counts the distinct examinees registered for subject 1. The suggested number is n plus
        // five percent, rounded up; for example n = 41 gives ceil(43.05) = 44.
        long n = Db.count("select count(distinct i.studentId) from tbl_studentexaminfo i join tbl_examStudent s on s.studentId=i.studentId "
                + "where i.subjectId=1");
        WebClient web = new WebClient().loginAdmin();
        web.post("/nopaper/upgradeExamPaper.do", "method", "calculatePaperNum", "upgradeExamPaper.levelName", "9-L",
                "upgradeExamPaper.subjectId", "1-S1");
        assertTrue(web.body, web.body.contains("name=\"upgradeExamPaper.paperNum\" value=\"" + (long) Math.ceil(n * 1.05) + "\""));
    }
}
