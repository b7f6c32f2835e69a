/*
 * Limits how many select questions each question type may take from each chapter. The constructor
 * reads the per-item chapter counts of the paper template into settingMap and sets a matching
 * counter in foundMap to zero; getMapKey builds the keys for both maps. Callers ask checkQuestion
 * before taking a question and then report it through addSuccess, which raises the counter.
 * checkRule always passes, so the limits are enforced only one question at a time.
 */
package com.taldalor.eams.nopaper.model.exampaper.group.rule;

import com.taldalor.eams.nopaper.model.PaperGroupTempItem;
import com.taldalor.eams.nopaper.model.PaperGroupTempItemChapterNum;
import com.taldalor.eams.nopaper.model.exampaper.group.ExamPaperInfo;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectQuestion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterNumQLimitRuleImp implements QLimitRule {

    /**
     * Holds the allowed count for each type-chapter key. If a key repeats across template items,
     * the last count wins and its counter is reset to zero.
     */
    private Map<String, Long> settingMap = new HashMap<String, Long>();
    private Map<String, Long> foundMap = new HashMap<String, Long>();

    /**
     * If the paper info, the template or the item list is missing, both maps stay empty and
     * checkQuestion refuses every question.
     */
    public ChapterNumQLimitRuleImp(ExamPaperInfo paperInfo) {
        if (paperInfo != null && paperInfo.getPgTemplate() != null && paperInfo.getPgTemplate().getTempItems() != null) {
            List<PaperGroupTempItem> tempItems = paperInfo.getPgTemplate().getTempItems();

            for (PaperGroupTempItem tempItem : tempItems) {
                List<PaperGroupTempItemChapterNum> tempItemChapterNums = tempItem.getChapterNums();

                if (tempItemChapterNums == null) {
                    continue;
                }

                for (PaperGroupTempItemChapterNum tempItemChapterNum : tempItemChapterNums) {

                    if (tempItemChapterNum.getChapter() == null) {
                        continue;
                    }

                    String itemKey = this.getMapKey(tempItem.getQuestionType(), tempItemChapterNum.getChapter().getChapterId());
                    settingMap.put(itemKey, tempItemChapterNum.getQuestionNum());
                    foundMap.put(itemKey, 0l);
                }
            }
        }
    }

    /**
     * Joins the subject id with the text before the first dot of the section name: subject 12 with
     * section "3.1" gives "123", so 123. A section name with no dot makes substring throw, and a
     * non-numeric result makes Long.valueOf throw.
     */
    private long extractChapterId(Question question) {
        StringBuilder chapterIdBuffer = new StringBuilder();
        chapterIdBuffer.append(question.getSubjectId());
        String sectionCode = question.getSectionName();
        String secondSection = sectionCode.substring(0, sectionCode.indexOf("."));
        chapterIdBuffer.append(secondSection);

        return Long.valueOf(chapterIdBuffer.toString()).longValue();
    }

    @Override
    public void addSuccess(Question question) {
        String mapKey = getMapKey(question.returnQuestionType(), extractChapterId(question));
        Long d = foundMap.get(mapKey);
        // A question whose key was never configured is ignored and not counted.
        if (d != null) {
            Long dPlusOne = d + 1;
            foundMap.put(mapKey, dPlusOne);
        }
    }

    @Override
    public boolean checkRule() {
        return true;
    }

    @Override
    public boolean checkQuestion(Question question) {


        if (!checkIsVerifyQuestion(question)) {
            return false;
        }

        String mapKey = getMapKey(question.returnQuestionType(), extractChapterId(question));
        Long setting = settingMap.get(mapKey);
        Long d = foundMap.get(mapKey);

        if (setting != null && d != null) {
            // Accepts only while fewer than the configured number have been taken: a setting of 2
            // accepts at counts 0 and 1 and refuses at 2.
            if (d < setting) {
                return true;
            }
        }

        return false;
    }


    @Override
    public boolean checkIsVerifyQuestion(Question question) {
        if (question instanceof SelectQuestion) {
            return true;
        }
        return false;
    }

    /**
     * Type T and chapter 123 give "T-123"; a null type becomes "null".
     */
    private String getMapKey(String questionType, long chapterId) {
        StringBuilder mapKeyBuffer = new StringBuilder(String.valueOf(questionType));
        mapKeyBuffer.append("-");
        mapKeyBuffer.append(String.valueOf(chapterId));

        return mapKeyBuffer.toString();
    }


}
