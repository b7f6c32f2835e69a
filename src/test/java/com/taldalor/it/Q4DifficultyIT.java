/*
 * Checks the difficulty screen over HTTP as an admin. One test adds a level, then expects a second
 * insert with the same level value but another name to be rejected, renames the level and deletes
 * it. The other test adds a question, which QuestionData gives difficulty 2, and expects deleting
 * level 2 to be refused with the level still present.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Q4: difficulty levels are added, changed and deleted; a duplicate level and a level in use are refused. */
public class Q4DifficultyIT {

    @Test
    public void difficultyIsAddedChangedAndDeleted() throws Exception {
        // A base-36 stamp from the clock keeps names apart between runs; the level reuses the same
        // string as the name, so the duplicate below clashes on the level alone.
        String tag = "d" + Long.toString(System.nanoTime() % 2000000000L, 36);
        WebClient web = new WebClient().loginAdmin();
        web.post("/nopaper/difficulty.do", "method", "insert", "questionDifficulty.difficultyName", tag,
                "questionDifficulty.difficultyLevel", tag);
        assertTrue(web.body, web.body.contains("新增记录成功"));
        long id = Db.count("SELECT difficultyId FROM tbl_question_difficulty WHERE difficultyName = ?", tag);

        web.post("/nopaper/difficulty.do", "method", "insert", "questionDifficulty.difficultyName", "另" + tag,
                "questionDifficulty.difficultyLevel", tag);
        assertTrue(web.body, web.body.contains("难度级别已存在"));

        web.post("/nopaper/difficulty.do", "method", "update", "questionDifficulty.difficultyId", id,
                "questionDifficulty.difficultyName", "改" + tag, "questionDifficulty.difficultyLevel", tag);
        assertTrue(web.body, web.body.contains("修改记录成功") && web.body.contains("改" + tag));

        web.post("/nopaper/difficulty.do", "method", "deleteMultiRecords", "pkCheckBoxs", id);
        assertTrue(web.body, web.body.contains("成功删除1条记录"));
        assertEquals(0, Db.count("SELECT count(*) FROM tbl_question_difficulty WHERE difficultyId = ?", id));
    }

    @Test
    public void difficultyInUseIsKept() throws Exception {
        QuestionData d = QuestionData.create();
        WebClient web = new WebClient().loginAdmin();
        d.addSingle(web, d.tag, "题" + d.tag);
        // Id 2 is the level that every question from QuestionData.form carries, so it is in use
        // whatever else the database holds.
        web.post("/nopaper/difficulty.do", "method", "deleteMultiRecords", "pkCheckBoxs", 2);
        assertTrue(web.body, web.body.contains("道试题，不能删除"));
        assertEquals(1, Db.count("SELECT count(*) FROM tbl_question_difficulty WHERE difficultyId = 2"));
    }
}
