/*
 * Tests the exam subject screens of /nopaper/examSubject.do. The first test adds a subject with a
 * unique number and checks that a second insert with that number is refused. It then renames the
 * subject and deletes it. The second test tries to delete a QuestionData subject, which has a
 * chapter, and checks that the refusal leaves its row in place.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Q1: exam subjects are added, listed, changed and deleted; duplicates and subjects with chapters are refused. */
public class Q1ExamSubjectIT {

    @Test
    public void subjectIsAddedChangedAndDeleted() throws Exception {
        // A base-36 nanoTime tag keeps the subject number unique per run.
        String tag = "s" + Long.toString(System.nanoTime() % 2000000000L, 36);
        WebClient web = new WebClient().loginAdmin();
        web.post("/nopaper/examSubject.do", "method", "insert", "examSubject.subjectNum", tag, "examSubject.subjectName", "科目" + tag);
        assertTrue(web.body, web.body.contains("新增记录成功"));
        // The subject is found again by its unique number.
        long id = Db.count("SELECT subjectId FROM tbl_examSubject WHERE subjectNum = ?", tag);

        // Same number, different name: the duplicate check is on the number.
        web.post("/nopaper/examSubject.do", "method", "insert", "examSubject.subjectNum", tag, "examSubject.subjectName", "另" + tag);
        assertTrue(web.body, web.body.contains("科目编号已存在"));

        web.post("/nopaper/examSubject.do", "method", "update", "examSubject.subjectId", id, "examSubject.subjectNum", tag,
                "examSubject.subjectName", "改" + tag);
        // The answer page already shows the new name.
        assertTrue(web.body, web.body.contains("修改记录成功") && web.body.contains("改" + tag));

        web.post("/nopaper/examSubject.do", "method", "deleteMultiRecords", "pkCheckBoxs", id);
        assertTrue(web.body, web.body.contains("成功删除1条记录"));
        assertEquals(0, Db.count("SELECT count(*) FROM tbl_examSubject WHERE subjectId = ?", id));
    }

    @Test
    public void subjectWithChaptersIsKept() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        // The QuestionData subject has a chapter, so deletion is refused with the subject's name.
        web.post("/nopaper/examSubject.do", "method", "deleteMultiRecords", "pkCheckBoxs", d.subjectId);
        assertTrue(web.body, web.body.contains("科目[" + d.tag + "]下还有章节"));
        assertEquals(1, Db.count("SELECT count(*) FROM tbl_examSubject WHERE subjectId = ?", d.subjectId));
    }
}
