/*
 * Tests the chapter screens of /nopaper/chapter.do on a QuestionData subject. The first test
 * inserts a second chapter and checks that the same name again in the same subject is refused. It
 * then checks the chapter on the list page and deletes it. The second test tries to delete the
 * QuestionData chapter, which has a section, and checks the row stays.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Q2: chapters of a subject are added and deleted; a duplicate name and a chapter with sections are refused. */
public class Q2ChapterIT {

    @Test
    public void chapterIsAddedAndDeleted() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        web.post("/nopaper/chapter.do", "method", "insert", "chapter.examSubject.subjectId", d.subjectId, "chapter.chapterName", "第二章" + d.tag);
        assertTrue(web.body, web.body.contains("新增记录成功"));
        // The new chapter is found by its name within this subject.
        long id = Db.count("SELECT chapterId FROM tbl_chapter WHERE chapterName = ? AND subjectId = ?", "第二章" + d.tag, d.subjectId);

        web.post("/nopaper/chapter.do", "method", "insert", "chapter.examSubject.subjectId", d.subjectId, "chapter.chapterName", "第二章" + d.tag);
        // A repeated name in the same subject is refused as an existing record.
        assertTrue(web.body, web.body.contains("记录已存在"));

        web.get("/nopaper/chapter.do", "method", "selectCollection");
        assertTrue(web.body.contains("第二章" + d.tag));
        web.post("/nopaper/chapter.do", "method", "deleteMultiRecords", "pkCheckBoxs", id);
        assertTrue(web.body, web.body.contains("成功删除1条记录"));
        assertEquals(0, Db.count("SELECT count(*) FROM tbl_chapter WHERE chapterId = ?", id));
    }

    @Test
    public void chapterWithSectionsIsKept() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        // The QuestionData chapter has a section, so deletion is refused with the chapter's name.
        web.post("/nopaper/chapter.do", "method", "deleteMultiRecords", "pkCheckBoxs", d.chapterId);
        assertTrue(web.body, web.body.contains("章节[" + d.tag + "]下还有知识点"));
        assertEquals(1, Db.count("SELECT count(*) FROM tbl_chapter WHERE chapterId = ?", d.chapterId));
    }
}
