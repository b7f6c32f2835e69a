/*
 * Drives the section screen over HTTP as an admin and checks the results both in the returned page
 * and in tbl_section. The first test walks one section through add, change and delete on the
 * chapter and subject that QuestionData.create writes straight into the tables. The second test
 * first adds a question to the fixture's section, then expects the delete to be refused.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Q3: sections (knowledge points) of a chapter are added, changed and deleted; a section in use is kept. */
public class Q3SectionIT {

    @Test
    public void sectionIsAddedChangedAndDeleted() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        // The refresh with flag add reloads the form for the chosen subject; the page must offer
        // the fixture's chapter as an option before the insert can name it.
        web.post("/nopaper/section.do", "method", "refresh", "flag", "add", "section.chapter.examSubject.subjectId", d.subjectId);
        assertTrue(web.body, web.body.contains("value=\"" + d.chapterId + "\""));

        web.post("/nopaper/section.do", "method", "insert", "section.chapter.chapterId", d.chapterId, "section.sectionName", "2.1.1" + d.tag,
                "section.sectionType", "1", "section.order", 2);
        assertTrue(web.body, web.body.contains("新增记录成功"));
        // The name carries the run's tag, so reading the id back by name finds only this run's
        // section.
        long id = Db.count("SELECT sectionId FROM tbl_section WHERE sectionName = ?", "2.1.1" + d.tag);
        // the section takes the subject of its chapter
        assertEquals(d.subjectId, Db.count("SELECT subjectId FROM tbl_section WHERE sectionId = ?", id));

        web.post("/nopaper/section.do", "method", "update", "section.sectionId", id, "section.chapter.examSubject.subjectId", d.subjectId,
                "section.chapter.chapterId", d.chapterId, "section.sectionName", "2.1.2" + d.tag, "section.sectionType", "2");
        assertTrue(web.body, web.body.contains("修改记录成功") && web.body.contains("2.1.2" + d.tag));

        // pkCheckBoxs carries the ids to delete; with one id the message must report exactly one
        // deleted record.
        web.post("/nopaper/section.do", "method", "deleteMultiRecords", "pkCheckBoxs", id);
        assertTrue(web.body, web.body.contains("成功删除1条记录"));
        assertEquals(0, Db.count("SELECT count(*) FROM tbl_section WHERE sectionId = ?", id));
    }

    @Test
    public void sectionWithQuestionsIsKept() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        d.addSingle(web, d.tag, "题" + d.tag);
        web.post("/nopaper/section.do", "method", "deleteMultiRecords", "pkCheckBoxs", d.sectionId);
        assertTrue(web.body, web.body.contains("知识点下还有1道试题"));
        assertEquals(1, Db.count("SELECT count(*) FROM tbl_section WHERE sectionId = ?", d.sectionId));
    }
}
