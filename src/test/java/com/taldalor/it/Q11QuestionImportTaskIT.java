/*
 * Feeds question files to the doQuestImport upload, which answers with a task id and imports in
 * the background. Each test therefore polls the database through await until the expected question
 * count appears. One test builds an xls in place with a single-select row, a material row and an
 * indefinite-choice sub-question row. The other reuses the encrypted question file built by
 * Q9QuestionFileImportIT.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/** Q11: .xls and encrypted .dbf question files are imported by the background task of /t2/question. */
public class Q11QuestionImportTaskIT {

    /**
     * Sleeps before each query and stops once the count reaches expected, or after 50 tries of 200
     * ms, about ten seconds. A larger count also stops it. It returns the last count, so the
     * caller's assertEquals shows any shortfall.
     */
    private static long await(String sql, Object arg, long expected) throws Exception {
        long n = 0;
        for (int i = 0; i < 50 && n < expected; i++) {
            Thread.sleep(200);
            n = Db.count(sql, arg);
        }
        return n;
    }

    @Test
    public void excelRowsBecomeQuestions() throws Exception {
        QuestionData d = QuestionData.create();
        String[][] rows = { { d.tag, "X" + d.tag, "", d.sectionName, "单选题", "难", "单选" + d.tag, "甲", "乙", "丙", "丁", "B", "解析" },
                { d.tag, "", "", d.sectionName, "不定项资料", "中", "材料" + d.tag, "", "", "", "", "", "" },
                { d.tag, "", "P", "没有这个知识点", "不定项选择题", "中", "子题", "a", "b", "c", "d", "AC", "" } };
        HSSFWorkbook wb = new HSSFWorkbook();
        wb.createSheet("questions");
        for (int i = 0; i < rows.length; i++) {
            // Rows are written from index 2, leaving the first two sheet rows empty.
            HSSFRow row = wb.getSheetAt(0).createRow(i + 2);
            for (int j = 0; j < rows[i].length; j++) {
                row.createCell(j).setCellValue(rows[i][j]);
            }
        }
        File xls = File.createTempFile("questions", ".xls");
        FileOutputStream out = new FileOutputStream(xls);
        wb.write(out);
        out.close();

        WebClient web = new WebClient().loginAdmin();
        web.postMultipart("/t2/question.do?method=doQuestImport", "file", xls);
        assertTrue(web.body, web.body.contains("id=\"taskId\""));
        // Three rows give three questions, the material row included.
        assertEquals(3, await("SELECT count(*) FROM tbl_question WHERE subjectId = ?", d.subjectId, 3));
        // Difficulty 难 is stored as difficultyId 3.
        assertEquals(3L, Db.count("SELECT difficultyId FROM tbl_question WHERE refNo = ?", "X" + d.tag));
        // Answer B marks exactly one of the four options.
        assertEquals(1, Db.count("SELECT count(*) FROM tbl_selectOption WHERE questionId = ? AND isAnswer = 1",
                d.id("X" + d.tag)));
        // the sub-question's unknown knowledge point falls back to the subject's first one
        assertEquals(2, Db.count("SELECT count(*) FROM tbl_selectOption o JOIN tbl_question q ON o.questionId = q.questionId"
                + " WHERE q.subjectId = ? AND q.parentId IS NOT NULL AND q.sectionId = " + d.sectionId + " AND o.isAnswer = 1", d.subjectId));
        // The temp file is removed only when the assertions above pass.
        xls.delete();
    }

    @Test
    public void encryptedDbfFileIsImported() throws Exception {
        QuestionData d = QuestionData.create();
        File dbf = Q9QuestionFileImportIT.encrypted(Q9QuestionFileImportIT.questionFile(d));
        WebClient web = new WebClient().loginAdmin();
        web.postMultipart("/t2/question.do?method=doQuestImport", "file", dbf);
        assertTrue(web.body, web.body.contains("id=\"taskId\""));
        // Counts only active questions: all three of the file's questions must be active.
        assertEquals(3, await("SELECT count(*) FROM tbl_question WHERE subjectId = ? AND isActive = 1", d.subjectId, 3));
        assertEquals(3, Db.count("SELECT count(*) FROM tbl_question WHERE sectionId = ?", d.sectionId));
        dbf.delete();
    }
}
