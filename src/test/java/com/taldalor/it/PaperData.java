package com.taldalor.it;

import static org.junit.Assert.assertTrue;

import com.taldalor.util.DesEncrypter;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the P tests (papers): a subject of its own with one chapter (id = subjectId*100+1, as the
 * random generation reads chapters from section names "1.1 ...") and two sections, single-select
 * questions in the first and judge questions in the second (texts DES-encrypted as the bank stores them),
 * and the console steps that make templates and papers.
 */
final class PaperData {

    final String tag;
    long subjectId;
    long chapterId;
    long sec1;
    long sec2;
    final List<Long> singles = new ArrayList<Long>();
    final List<Long> judges = new ArrayList<Long>();

    private PaperData(String prefix) {
        tag = prefix + Long.toString(System.nanoTime() % 2000000000L, 36);
    }

    static PaperData create(String prefix, int singles, int judges) throws Exception {
        PaperData d = new PaperData(prefix);
        Db.update("INSERT INTO tbl_examSubject (subjectName, subjectNum) VALUES (?,?)", d.tag, d.tag);
        d.subjectId = Db.count("SELECT subjectId FROM tbl_examSubject WHERE subjectName = ?", d.tag);
        d.chapterId = d.subjectId * 100 + 1;
        Db.update("INSERT INTO tbl_chapter (chapterId, chapterName, subjectId) VALUES (?,?,?)", d.chapterId, d.tag, d.subjectId);
        d.sec1 = d.section("1.1 " + d.tag);
        d.sec2 = d.section("1.2 " + d.tag);
        for (int i = 0; i < singles; i++) {
            d.singles.add(d.question("singleSelect", d.sec1, "1.1 " + d.tag, i, "ABCD"));
        }
        for (int i = 0; i < judges; i++) {
            d.judges.add(d.question("judge", d.sec2, "1.2 " + d.tag, i, "AB"));
        }
        return d;
    }

    private long section(String name) throws Exception {
        Db.update("INSERT INTO tbl_section (sectionName, sectionType, subjectId, chapterId) VALUES (?,'1',?,?)", name, subjectId,
                chapterId);
        return Db.count("SELECT sectionId FROM tbl_section WHERE sectionName = ?", name);
    }

    private long question(String type, long sec, String secName, int i, String letters) throws Exception {
        DesEncrypter des = new DesEncrypter();
        String refNo = tag + type + i;
        Db.update("INSERT INTO tbl_question (questionType, isActive, creator, difficultyId, operDate, questionTitle, refNo, sectionId,"
                + " section, subjectId, subjectName, useCount, userId) VALUES (?,1,'it',?,now(),?,?,?,?,?,?,0,1)", type, 1 + i % 3,
                des.encrypt(type + "题" + tag + "-" + i), refNo, sec, secName, subjectId, tag);
        long id = Db.count("SELECT questionId FROM tbl_question WHERE refNo = ?", refNo);
        for (int j = 0; j < letters.length(); j++) {
            Db.update("INSERT INTO tbl_selectOption (isAnswer, optionContent, optionLetter, optionType, questionId, questionType)"
                    + " VALUES (?,?,?,?,?,?)", j == 0, des.encrypt("选项" + letters.charAt(j)), letters.substring(j, j + 1), type, id, type);
        }
        return id;
    }

    /** Template through the console: 5 single-select of 2 points, 5 judge of 1 point (15 points). Returns its id. */
    long template(WebClient web, String name) throws Exception {
        return template(web, name, subjectId, 5);
    }

    long template(WebClient web, String name, long subject, int singleNum) throws Exception {
        web.post("/nopaper/examPaperConfig.do", "method", "addPaperConfig", "paperGroupTemplate.groupTempName", name,
                "paperGroupTemplate.subject.subjectId", subject, "paperGroupTemplate.paperGrade", singleNum * 2 + 5,
                "paperGroupTemplate.groupTempMinute", 60, "hidChapterName", "," + chapterId + ",",
                "paperGroupTemplate.sectionGradeTo", 100, "paperGroupTemplate.sectionRepeat", 99,
                "question_type_id", "singleSelect", "section_id", sec1, "question_number", singleNum, "question_point", 2,
                "question_type_id", "judge", "section_id", sec2, "question_number", 5, "question_point", 1);
        assertTrue(web.body, web.body.contains("新增记录成功"));
        return Db.count("SELECT groupTempId FROM tbl_paperGroupTemplate WHERE groupTempName = ?", name);
    }

    /** Random generation (JSON body); waits for the task and returns its last progress answer. */
    static String makePapers(WebClient web, long subject, long template, int count) throws Exception {
        web.postJson("/nopaper/examPaperManage.do?method=makePapers", "{\"subjectId\":" + subject + ",\"groupTempId\":" + template
                + ",\"paperCount\":" + count + ",\"endDate\":\"2039-12-31\"}");
        String taskId = web.body.replaceAll(".*\"taskId\":\"([^\"]+)\".*", "$1");
        return waitTask(web, taskId);
    }

    static String waitTask(WebClient web, String taskId) throws Exception {
        for (int i = 0; i < 60; i++) {
            web.get("/pbar/processBar.do", "method", "info", "id", taskId);
            if (web.body.contains("\"persent\":100")) {
                return web.body;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("task did not end: " + web.body);
    }

    /**
     * Papers the distribution packages can take: subject 2 (the packages name subjects by id), made by free assembly,
     * all with the given end date. Returns the template id.
     */
    long distributablePapers(WebClient web, int count, String endDate) throws Exception {
        long tpl = template(web, tag + "d", 2, 5);
        for (int i = 0; i < count; i++) {
            web.post("/nopaper/examPaperManage.do", "method", "freeMakePapers", "groupTempId", tpl, "endDate", endDate,
                    "questionIds", singles.get(i) + "," + judges.get(i));
        }
        assertTrue(web.body, papers(tpl) == count);
        return tpl;
    }

    /** A date of its own for the papers of one test (distribution packages select papers by end date). */
    static String uniqueDate() {
        long day = System.nanoTime() / 1000 % 20000;
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date((25000 + day) * 86400000L));
    }

    long papers(long template) throws Exception {
        return Db.count("SELECT count(*) FROM tbl_examPaper WHERE groupTempId = ?", template);
    }

    long paper(long template) throws Exception {
        return Db.count("SELECT min(paperId) FROM tbl_examPaper WHERE groupTempId = ?", template);
    }
}
