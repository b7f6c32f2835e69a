package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldalor.util.DesEncrypter;

import java.util.HashMap;
import java.util.Map;

/**
 * Data of the X tests (taking an exam): a student, a subject with one paper of four questions
 * (single, multiple, judge, fill; 2+2+1+2 points; texts stored DES-encrypted as the question bank
 * stores them), an exam setting open now that hands that paper to the student; and the student's
 * way into the exam through the webapp.
 */
final class ExamData {

    /** type, points, right letters, wrong letters */
    private static final String[][] QUESTS = {{"singleSelect", "2", "A", "B"}, {"multiSelect", "2", "AB", "C"},
        {"judge", "1", "A", "B"}, {"fill", "2", "A", ""}};

    final String tag;
    final String examCertId;
    /** also the student's certId, which the practical part's callback names */
    final String passwd;
    long studentId;
    long subjectId;
    long paperId;
    int settingId;
    /** question type -> examQuestId; type + letter -> optionId */
    final Map<String, Long> ids = new HashMap<String, Long>();

    private ExamData(String prefix) {
        tag = prefix + Long.toString(System.nanoTime() % 2000000000L, 36);
        examCertId = tag;
        passwd = "pw" + tag;
    }

    static ExamData create(String prefix) throws Exception {
        ExamData d = new ExamData(prefix);
        DesEncrypter des = new DesEncrypter();
        Db.update("INSERT INTO tbl_examStudent (examCertId, certId, studentName, roomNo) VALUES (?,?,?,?)",
                d.examCertId, d.passwd, "考生" + d.tag, "R1");
        d.studentId = Db.count("SELECT studentId FROM tbl_examStudent WHERE examCertId = ?", d.examCertId);
        Db.update("INSERT INTO tbl_examSubject (subjectName, subjectNum) VALUES (?,?)", d.tag, d.tag);
        d.subjectId = Db.count("SELECT subjectId FROM tbl_examSubject WHERE subjectName = ?", d.tag);
        Db.update("INSERT INTO tbl_examPaper (examPaperName, paperGrade, paperMinute, subjectId, subjectName, usedCount,"
                + " groupTempId, operUserId, operTime, blankOut) VALUES (?,7,60,?,?,0,0,1,now(),'1')", d.tag, d.subjectId, d.tag);
        d.paperId = Db.count("SELECT paperId FROM tbl_examPaper WHERE examPaperName = ?", d.tag);
        for (String[] q : QUESTS) {
            Db.update("INSERT INTO tbl_examQuestion (questionType, questionPoint, questionTitle, questionId, subjectId, paperId,"
                    + " refNo, difficultQuot) VALUES (?,?,?,'1',?,?,?,1)", q[0], Double.valueOf(q[1]), des.encrypt(q[0] + "题"), d.subjectId,
                    d.paperId, d.tag + q[0]);
            long qid = Db.count("SELECT examQuestId FROM tbl_examQuestion WHERE refNo = ?", d.tag + q[0]);
            d.ids.put(q[0], qid);
            String letters = q[2] + q[3];
            for (int i = 0; i < letters.length(); i++) {
                String l = letters.substring(i, i + 1);
                String content = "fill".equals(q[0]) ? "100" : q[0] + l;
                Db.update("INSERT INTO tbl_examselectOption (examOptionOrder, isAnswer, optionContent, optionLetter, examQuestId)"
                        + " VALUES (?,?,?,?,?)", i + 1, q[2].contains(l), des.encrypt(content), l, qid);
                d.ids.put(q[0] + l, Db.count("SELECT optionId FROM tbl_examselectOption WHERE examQuestId = ? AND optionLetter = ?",
                        qid, l));
            }
        }
        Db.update("INSERT INTO t2_examSetting (name, beginDate, endDate, examSize, subjectIds, ipLock, timeMode, createDate,"
                + " creatorName) VALUES (?, now() - interval 1 hour, now() + interval 1 day, 0, ?, 0, 'L', now(), 'it')",
                d.tag, d.subjectId + ";");
        d.settingId = (int) Db.count("SELECT ID FROM t2_examSetting WHERE name = ?", d.tag);
        Db.update("INSERT INTO t2_paperSetting (ID, subjectId, mode, condText) VALUES (?,?,0,?)", d.settingId, d.subjectId,
                d.paperId + ";");
        Db.update("INSERT INTO t2_studentSetting (ID, studentId, state, examCount, mills) VALUES (?,?,0,0,0)", d.settingId,
                d.studentId);
        return d;
    }

    /**
     * The answer sheet of the older exam screens: the paper's template, then on their console the student
     * signed up for the subject, given the paper and the exam started. Returns the sheet id.
     */
    long oldSheet(long subject) throws Exception {
        Db.update("INSERT INTO tbl_paperGroupTemplate (groupTempName, paperMinute, paperGrade, questionCount, subjectId, sectionRepeat,"
                + " sectionGradeFrom, sectionGradeTo, difficultyGrade, difficultyGrade2, difficultyGrade3) VALUES (?,60,7,4,?,99,0,100,0,0,0)",
                tag, subjectId);
        long t = Db.count("SELECT groupTempId FROM tbl_paperGroupTemplate WHERE groupTempName = ?", tag);
        Db.update("UPDATE tbl_examPaper SET groupTempId = ? WHERE paperId = ?", t, paperId);
        for (String[] q : QUESTS) {
            Db.update("INSERT INTO tbl_paperGroupTemplateCount (groupCountGrade, groupCountTotal, questionType, groupTempId)"
                    + " VALUES (?,1,?,?)", Double.valueOf(q[1]), q[0], t);
            Db.update("INSERT INTO tbl_paperGroupTempItem (perQuestionGrade, questionNum, questionTotalGrade, questionType, groupTempId)"
                    + " VALUES (?,1,?,?,?)", Double.valueOf(q[1]), Double.valueOf(q[1]), q[0], t);
        }
        WebClient admin = new WebClient().loginAdmin();
        admin.post("/nopaper/examinationConsole.do", "method", "setExamSubject", "flag", "update", "examStudentPids", studentId,
                "examSubjects", subject);
        admin.post("/nopaper/examinationConsole.do", "method", "setStudentExamPaper", "flag", "makeSure", "subjectId", subject,
                "pkRadios", paperId, "examStudentPids", studentId);
        assertTrue(admin.body, admin.body.contains("设定给1个考生进行考试"));
        admin.post("/nopaper/examinationConsole.do", "method", "startExam", "pkCheckBoxs", studentId);
        assertTrue(admin.body, admin.body.contains("成功处理1名考生"));
        return answerPaperId();
    }

    long id(String key) {
        return ids.get(key);
    }

    /** The student's browser session after the login page. */
    WebClient login() throws Exception {
        WebClient web = new WebClient();
        web.post("/exam/login.do", "method", "login", "examCertId", examCertId, "passwd", passwd);
        return web;
    }

    /** Starts the exam and waits until the engine has built it. */
    WebClient start() throws Exception {
        WebClient web = login();
        JsonObject bar = build(web);
        assertTrue(bar.toString(), bar.get("success").getAsBoolean());
        return web;
    }

    /** Asks the exam page to build the exam and returns its progress bar once the build has ended. */
    JsonObject build(WebClient web) throws Exception {
        JsonObject load = json(web.post("/exam/main.do", "method", "loadExam", "id", settingId, "vendor", "02"));
        assertEquals(2, load.get("state").getAsInt());
        for (int i = 0; i < 60; i++) {
            JsonObject bar = json(web.post("/exam/processBar.do", "method", "info", "id", load.get("taskId").getAsString()))
                    .getAsJsonObject("bar");
            if (bar.get("persent").getAsInt() == 100)
                return bar;
            Thread.sleep(500);
        }
        fail("the exam build did not end");
        return null;
    }

    /** Starts the exam and opens its answer page. */
    WebClient enter() throws Exception {
        WebClient web = start();
        web.get("/exam/exam.do", "method", "examMain", "id", studentId);
        return web;
    }

    long answerPaperId() throws Exception {
        return Db.count("SELECT max(examineeId) FROM tbl_examPaperAnswer WHERE studentId = ?", studentId);
    }

    long consoleId() throws Exception {
        return Db.count("SELECT max(ID) FROM t2_consoleInfo WHERE studentId = ?", studentId);
    }

    /** Saves one answer the way the answer page does (value and letter URL-encoded once more). */
    JsonObject answer(WebClient web, String type, String value, String letter) throws Exception {
        return json(web.post("/exam/exam.do", "method", "saveAnswer", "id", studentId, "answerPaperId", answerPaperId(),
                "cid", consoleId(), "questType", type, "questId", id(type), "value", value, "letter", letter));
    }

    static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
