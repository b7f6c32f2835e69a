package com.taldalor.it;

import static org.junit.Assert.assertTrue;

/**
 * Data of the Q tests (question bank): a subject of its own with one chapter and one objective section
 * (sectionType 1), written straight into the tables, and questions added through the console.
 */
final class QuestionData {

    final String tag = "q" + Long.toString(System.nanoTime() % 2000000000L, 36);
    long subjectId;
    long chapterId;
    long sectionId;
    String sectionName = "1.1.1" + tag;

    static QuestionData create() throws Exception {
        QuestionData d = new QuestionData();
        Db.update("INSERT INTO tbl_examSubject (subjectName, subjectNum) VALUES (?,?)", d.tag, d.tag);
        d.subjectId = Db.count("SELECT subjectId FROM tbl_examSubject WHERE subjectNum = ?", d.tag);
        Db.update("INSERT INTO tbl_chapter (chapterName, subjectId) VALUES (?,?)", d.tag, d.subjectId);
        d.chapterId = Db.count("SELECT chapterId FROM tbl_chapter WHERE chapterName = ?", d.tag);
        Db.update("INSERT INTO tbl_section (sectionName, sectionType, subjectId, chapterId) VALUES (?,'1',?,?)", d.sectionName,
                d.subjectId, d.chapterId);
        d.sectionId = Db.count("SELECT sectionId FROM tbl_section WHERE sectionName = ?", d.sectionName);
        return d;
    }

    /** The common fields of the legacy add/edit form, then the given name/value pairs. */
    Object[] form(String method, String type, String refNo, String title, Object... more) {
        Object[] base = { "method", method, "examQuestionVO.questionTypeId", type, "examQuestionVO.subjectPid", subjectId,
                "examQuestionVO.section", sectionId, "examQuestionVO.difficultyId", 2, "examQuestionVO.questionNo", refNo,
                "examQuestionVO.questionName", title };
        Object[] all = new Object[base.length + more.length];
        System.arraycopy(base, 0, all, 0, base.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return all;
    }

    /** A single-select question (B right) through the legacy add screen; returns its id. */
    long addSingle(WebClient web, String refNo, String title) throws Exception {
        web.post("/nopaper/examQuestion.do", form("addQuestion", "singleSelect", refNo, title, "item_contents", "甲",
                "item_answer_state", "false", "item_contents", "乙", "item_answer_state", "true"));
        assertTrue(web.body, web.body.contains("新增记录成功"));
        return id(refNo);
    }

    long id(String refNo) throws Exception {
        return Db.count("SELECT questionId FROM tbl_question WHERE refNo = ? AND subjectId = ? AND parentId IS NULL", refNo,
                subjectId);
    }

    /** A single-select question of the /t2/question XML form; id 0 adds one. */
    String xml(long id, String title, String answer) {
        StringBuilder b = new StringBuilder("<Question>");
        if (id > 0) {
            b.append("<id>").append(id).append("</id>");
        }
        b.append("<subjectId>").append(subjectId).append("</subjectId><sectionId>").append(sectionId)
                .append("</sectionId><difficulty>2</difficulty><questionTitle>").append(title).append("</questionTitle><options>");
        for (String l : new String[] { "A", "B" }) {
            b.append("<option><optionType>singleSelect</optionType><letter>").append(l).append("</letter><isAnswer>")
                    .append(l.equals(answer)).append("</isAnswer><text>选项").append(l).append("</text></option>");
        }
        return b.append("</options></Question>").toString();
    }
}
