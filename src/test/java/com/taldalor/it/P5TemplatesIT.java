/*
 * Covers paper templates through the admin webapp: creating one, finding and editing it, saving it
 * while chapter combination is switched off, and deleting it. It also opens a seeded subject's
 * default template and tries the checks on adding. A refused add must leave no template row. The
 * chapter switch is a system parameter saved through its own form. A finally block switches it
 * back on, so a failing assertion cannot leave it off for the tests that follow.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** P5: paper templates (ExamPaperConfigAction): add with its checks, list, edit, delete. */
public class P5TemplatesIT {

    @Test
    public void addsEditsAndDeletesTemplate() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        PaperData d = PaperData.create("p5", 1, 1);
        long tpl = d.template(web, d.tag);
        // The template built by PaperData holds ten questions over two items.
        assertEquals(10, Db.count("SELECT questionCount FROM tbl_paperGroupTemplate WHERE groupTempId = ?", tpl));
        assertEquals(2, Db.count("SELECT count(*) FROM tbl_paperGroupTempItem WHERE groupTempId = ?", tpl));

        web.post("/nopaper/examPaperConfig.do", "method", "selectPaperConfig", "paperGroupTemplate.groupTempName", d.tag);
        assertTrue(web.body, web.body.contains("value=\"" + tpl + "\""));
        web.post("/nopaper/examPaperConfig.do", "method", "findByPK", "pkCheckBoxs", tpl);
        // The edit form shows the chapter id between commas and carries the second section.
        assertTrue(web.body, web.body.contains("value=\"," + d.chapterId + ",\"") && web.body.contains("value=\"" + d.sec2 + "\""));

        // The update keeps a single item, three single choices at two points, which adds up to the
        // paper grade of 6. It renames the template and sets 45 minutes.
        web.post("/nopaper/examPaperConfig.do", "method", "updatePaperConfig", "paperGroupTemplate.groupTempId", tpl,
                "paperGroupTemplate.groupTempName", d.tag + "x", "paperGroupTemplate.subject.subjectId", d.subjectId,
                "paperGroupTemplate.paperGrade", 6, "paperGroupTemplate.groupTempMinute", 45, "hidChapterName", "," + d.chapterId + ",",
                "paperGroupTemplate.sectionGradeTo", 100, "question_type_id", "singleSelect", "section_id", d.sec1,
                "question_number", 3, "question_point", 2);
        assertTrue(web.body, web.body.contains("修改记录成功"));
        // The template was renamed, so its row is found by the new name.
        assertEquals(45, Db.count("SELECT paperMinute FROM tbl_paperGroupTemplate WHERE groupTempName = ?", d.tag + "x"));
        // with chapter combination off, a template is saved without chapters
        web.post("/nopaper/systemParam.do", combination("No"));
        try {
            // This post leaves out hidChapterName and sets 50 minutes; it must still be saved.
            web.post("/nopaper/examPaperConfig.do", "method", "updatePaperConfig", "paperGroupTemplate.groupTempId", tpl,
                    "paperGroupTemplate.groupTempName", d.tag + "x", "paperGroupTemplate.subject.subjectId", d.subjectId,
                    "paperGroupTemplate.paperGrade", 6, "paperGroupTemplate.groupTempMinute", 50, "paperGroupTemplate.sectionGradeTo", 100,
                    "question_type_id", "singleSelect", "section_id", d.sec1, "question_number", 3, "question_point", 2);
            assertTrue(web.body, web.body.contains("修改记录成功"));
        } finally {
            web.post("/nopaper/systemParam.do", combination("Yes"));
        }
        // The second update's 50 minutes took effect.
        assertEquals(50, Db.count("SELECT paperMinute FROM tbl_paperGroupTemplate WHERE groupTempId = ?", tpl));

        web.post("/nopaper/examPaperConfig.do", "method", "deletePaperConfig", "pkCheckBoxs", tpl);
        assertTrue(web.body, web.body.contains("成功删除1条记录"));
        assertEquals(0, Db.count("SELECT count(*) FROM tbl_paperGroupTemplate WHERE groupTempId = ?", tpl));
    }

    /**
     * Returns the full update form of the chapter-combination parameter with the given value. The
     * parameter's id is read from tbl_system_parameter by its code.
     */
    private static Object[] combination(String value) throws Exception {
        return new Object[] {"method", "update", "systemParameter.paramId", Db.one("SELECT paramId FROM tbl_system_parameter WHERE paramCode = ?",
                "CHAPTER_COMBINATION_PAPER"), "systemParameter.paramCode", "CHAPTER_COMBINATION_PAPER", "systemParameter.paramType", "input",
                "systemParameter.paramValue", value, "systemParameter.paramDesc", "组卷模板按章节组合"};
    }

    @Test
    public void opensTheDefaultTemplateOfASeededSubject() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        // Subject 1 is expected in the seeded data; its add form must open without failure, with
        // difficulty 3.0 and section repeat 1 filled in.
        web.post("/nopaper/examPaperConfig.do", "method", "getDefaultTemplate", "flag", "add", "paperGroupTemplate.subject.subjectId", 1);
        assertTrue(web.body, !web.body.contains("操作失败") && web.body.contains("name=\"paperGroupTemplate.difficultyGrade\" value=\"3.0\"")
                && web.body.contains("name=\"paperGroupTemplate.sectionRepeat\" value=\"1\""));
    }

    @Test
    public void rejectsScoresNotAddingUpAndDuplicateNames() throws Exception {
        WebClient web = new WebClient().loginAdmin();
        PaperData d = PaperData.create("p5r", 1, 1);
        // Five questions at two points make 10, not the grade of 20, so this add is refused.
        Object[] form = {"method", "addPaperConfig", "paperGroupTemplate.groupTempName", d.tag, "paperGroupTemplate.subject.subjectId",
            d.subjectId, "paperGroupTemplate.paperGrade", 20, "hidChapterName", "," + d.chapterId + ",",
            "paperGroupTemplate.sectionGradeTo", 100, "question_type_id", "singleSelect", "section_id", d.sec1,
            "question_number", 5, "question_point", 2};
        web.post("/nopaper/examPaperConfig.do", form);
        assertTrue(web.body, web.body.contains("各题型分数之和与试卷总分不符"));
        assertEquals(0, Db.count("SELECT count(*) FROM tbl_paperGroupTemplate WHERE groupTempName = ?", d.tag));

        // 7 x 1.1 adds up to 7.7 exactly
        web.post("/nopaper/examPaperConfig.do", "method", "addPaperConfig", "paperGroupTemplate.groupTempName", d.tag + "d",
                "paperGroupTemplate.subject.subjectId", d.subjectId, "paperGroupTemplate.paperGrade", "7.7",
                "paperGroupTemplate.groupTempMinute", 60, "hidChapterName", "," + d.chapterId + ",",
                "paperGroupTemplate.sectionGradeTo", 100, "paperGroupTemplate.sectionRepeat", 99,
                "question_type_id", "singleSelect", "section_id", d.sec1, "question_number", 7, "question_point", "1.1");
        assertTrue(web.body, web.body.contains("新增记录成功"));

        // PaperData now takes the name d.tag for a template.
        d.template(web, d.tag);
        // form[7] is the paper grade; at 10 the scores add up, so the only fault left is the name
        // already in use.
        form[7] = 10;
        web.post("/nopaper/examPaperConfig.do", form);
        assertTrue(web.body, web.body.contains("组卷模板名称已存在"));
    }
}
