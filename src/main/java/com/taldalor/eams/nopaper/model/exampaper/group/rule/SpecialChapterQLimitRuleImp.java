/*
 * Keeps the select-question points of each listed chapter between that chapter's own minimum and
 * maximum, while bounding the points spent above the minimums. The constructor builds one
 * PaperGroupSpecialChapter per id and sets its points to zero. It takes the bounds from the
 * template's special chapters, or else from the template's section grade range. checkQuestion
 * tests a candidate without changing any state, addSuccess records an accepted one and its
 * overflow, and checkRule reports whether every chapter reached its own minimum. Every lookup uses
 * the chapter id that extractChapterId builds.
 */
package com.taldalor.eams.nopaper.model.exampaper.group.rule;

import com.taldalor.eams.nopaper.exception.CheckQLimitRuleException;
import com.taldalor.eams.nopaper.model.PaperGroupSpecialChapter;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.exampaper.group.ExamPaperInfo;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectQuestion;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialChapterQLimitRuleImp implements QLimitRule {

    private final Map<Long, Float> chapterPointMap = new HashMap<Long, Float>();

    private final ExamPaperInfo paperInfo;

    private final PaperGroupTemplate getPgTemplate;

    /**
     * Holds the bounds for each id in the constructor's list, in list order; findChapter searches
     * it by groupChapterId.
     */
    private List<PaperGroupSpecialChapter> chapters = new ArrayList<PaperGroupSpecialChapter>();

    private final float limitMaxPoint;

    private float overPoint = 0;

    public SpecialChapterQLimitRuleImp(List<Long> chapterIds, ExamPaperInfo paperInfo) {
        this.paperInfo = paperInfo;

        getPgTemplate = paperInfo.getPgTemplate();
        // These default bounds apply only to chapters without a special entry. longValue drops any
        // fraction, so 7.5 becomes 7.
        Double sectionGradeFrom = getPgTemplate.getSectionGradeFrom();
        Double sectionGradeTo = getPgTemplate.getSectionGradeTo();


        for (int i = 0; i < chapterIds.size(); i++) {

            Long chapterId = chapterIds.get(i);
            // An id listed twice adds two entries, so its minimum counts twice in the total, while
            // findChapter returns the first entry.
            PaperGroupSpecialChapter chapter = findSpecialChapter(chapterId);

            if (chapter == null) {
                chapter = new PaperGroupSpecialChapter();
                chapter.setGroupChapterId(chapterId);
                chapter.setMaxPoint(sectionGradeTo.longValue());
                chapter.setMinPoint(sectionGradeFrom.longValue());
            } else {
                chapter.setGroupChapterId(chapterId);
            }
            chapters.add(chapter);

            chapterPointMap.put(chapterId, new Float(0f));
        }

        // Gives the room above the minimums for the whole paper: a select point of 50 with
        // minimums 10, 10 and 15 leaves 15.
        limitMaxPoint = paperInfo.getSelectPoint() - getTotalChapterMinPoint();
    }

    public float getTotalChapterMinPoint() {
        float totalPoint = 0;
        for (int i = 0; i < chapters.size(); i++) {
            PaperGroupSpecialChapter chapter = chapters.get(i);
            totalPoint += chapter.getMinPoint();
        }

        return totalPoint;
    }

    /**
     * Matches by the id of each special chapter's linked chapter, returning the first match or
     * null.
     */
    public PaperGroupSpecialChapter findSpecialChapter(Long chapterId) {
        List<PaperGroupSpecialChapter> specialChapters = getPgTemplate.getSpecialChapters();
        for (int i = 0; i < specialChapters.size(); i++) {
            PaperGroupSpecialChapter chapter = specialChapters.get(i);
            if (chapter.getChapter().getChapterId() == chapterId.longValue()) {
                return chapter;
            }
        }

        return null;
    }

    public PaperGroupSpecialChapter findChapter(Long chapterId) {

        for (int i = 0; i < chapters.size(); i++) {
            PaperGroupSpecialChapter chapter = chapters.get(i);
            if (chapter.getGroupChapterId().longValue() == chapterId.longValue()) {
                return chapter;
            }
        }

        return null;
    }


    private long extractChapterId(Question q) {
        StringBuilder chapterIdBuffer = new StringBuilder();
        chapterIdBuffer.append(q.getSubjectId());
        String sectionCode = q.getSectionName();
        // Adds no zero padding: subject 12 with section "3.1" gives 123, so the ids in the list
        // must take the same form.
        String secondSection = sectionCode.substring(0, sectionCode.indexOf("."));
        chapterIdBuffer.append(secondSection);

        return Long.valueOf(chapterIdBuffer.toString()).longValue();
    }

    public void addSuccess(Question q) {
        long cid = extractChapterId(q);
        // For a chapter outside the list, get returns null and unboxing it fails, so addSuccess
        // should follow a successful checkQuestion.
        float currentPoint = chapterPointMap.get(cid);
        float question_point = getQPoint(q);
        float newPoint = currentPoint + question_point;

        PaperGroupSpecialChapter chapter = findChapter(cid);

        //字点溢出计算 (Point OverFlow)
        if (currentPoint > chapter.getMinPoint()) {
            overPoint += question_point;
        } else if (newPoint > chapter.getMinPoint()) {
            overPoint += (newPoint - chapter.getMinPoint());
        }

        chapterPointMap.put(cid, currentPoint + question_point);
    }

    public boolean checkQuestion(Question q) {

        long cid = extractChapterId(q);
        if (chapterPointMap.get(cid) == null) {
            // Here an unknown chapter raises an exception instead of returning false.
            throw new CheckQLimitRuleException("无效的章节编号:" + cid);
        }

        float currentPoint = chapterPointMap.get(cid);
        float question_point = getQPoint(q);
        float newPoint = currentPoint + question_point;

        PaperGroupSpecialChapter chapter = findChapter(cid);

        //字点溢出计算 (Point OverFlow)
        if (currentPoint > chapter.getMinPoint()) {
            if (overPoint + question_point > limitMaxPoint) {
                return false;
            }
        } else if (newPoint > chapter.getMinPoint()) {
            float realOverPoint = overPoint + (newPoint - chapter.getMinPoint());
            if (realOverPoint > limitMaxPoint) {
                return false;
            }
        }

        // The chapter's own maximum applies whatever the overflow.
        if (newPoint > chapter.getMaxPoint()) {
            return false;
        }


        return true;
    }

    public boolean checkRule() {
        for (Long chapterId : chapterPointMap.keySet()) {
            // Every key has a chapter entry, because the constructor adds both together, so
            // findChapter does not return null here.
            PaperGroupSpecialChapter chapter = findChapter(chapterId);
            if (chapterPointMap.get(chapterId).floatValue() < chapter.getMinPoint()) {
                return false;
            }

        }

        return true;
    }

    @Override
    public boolean checkIsVerifyQuestion(Question question) {

        if (question instanceof SelectQuestion) {
            return true;
        }

        return false;
    }

    private float getQPoint(Question q) {
        if (q instanceof SingleSelectQuestion) {
            return paperInfo.getSingleQPoint();
        } else if (q instanceof MultiSelectQuestion) {
            return paperInfo.getMultiQPoint();
        } else {
            return paperInfo.getJudgeQPoint();
        }
    }

}
