/*
 * Keeps the select-question points of each listed chapter between a shared per-chapter minimum and
 * maximum, while bounding the points spent above the minimums. chapterPointMap holds the points
 * taken per chapter, and overPoint sums the points that chapters hold above the minimum.
 * checkQuestion tests a candidate without changing any state, and addSuccess then records it. Both
 * must be called in that order for each accepted question. checkRule finally reports whether every
 * chapter reached the minimum.
 */
package com.taldalor.eams.nopaper.model.exampaper.group.rule;

import com.taldalor.eams.nopaper.model.exampaper.group.ExamPaperInfo;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectQuestion;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;
import com.taldalor.teach.TeachLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterQLimitRuleImp implements QLimitRule {

    private final Map<Long, Float> chapterPointMap = new HashMap<Long, Float>();

    private final ExamPaperInfo paperInfo;

    private final float limitMaxPoint;

    private float overPoint = 0;

    public ChapterQLimitRuleImp(List<Long> chapterIds, ExamPaperInfo paperInfo) {
        this.paperInfo = paperInfo;

        for (Long chapterId : chapterIds) {
            chapterPointMap.put(chapterId, new Float(0f));
        }

        // Gives the points left to spend above the minimums: a select point of 60 with 4 chapters
        // at a minimum of 10 leaves 20.
        limitMaxPoint = paperInfo.getSelectPoint() - chapterIds.size() * paperInfo.getChapterMinPoint();
    }

    public void addSuccess(Question q) {
        long cid = extractChapterId(q);
        // For a chapter outside the list, get returns null and unboxing it fails, so only
        // questions that passed checkQuestion should reach this line.
        float currentPoint = chapterPointMap.get(cid);
        float question_point = getQPoint(q);
        float newPoint = currentPoint + question_point;

        //字点溢出计算 (Point OverFlow)
        if (currentPoint > paperInfo.getChapterMinPoint()) {
            overPoint += question_point;
        } else if (newPoint > paperInfo.getChapterMinPoint()) {
            overPoint += (newPoint - paperInfo.getChapterMinPoint());
        }

        chapterPointMap.put(cid, currentPoint + question_point);
    }

    private long extractChapterId(Question q) {
        StringBuilder chapterIdBuffer = new StringBuilder();
        chapterIdBuffer.append(q.getSubjectId());
        String sectionCode = q.getSectionName();
        String secondSection = sectionCode.substring(0, sectionCode.indexOf("."));
        // Pads a single-digit chapter part to two digits: subject 12 with section "3.1" gives
        // 1203, and with "10.2" gives 1210.
        if (secondSection.length() == 1) {
            chapterIdBuffer.append("0");
        }
        chapterIdBuffer.append(secondSection);

        return Long.valueOf(chapterIdBuffer.toString()).longValue();
    }

    public boolean checkQuestion(Question q) {

        long cid = extractChapterId(q);
        if (chapterPointMap.get(cid) == null) {
            TeachLogger.DEBUG.error("无效的章节编号:" + cid + ";questionId=" + q.getQuestionId());
            return false;
        }

        float currentPoint = chapterPointMap.get(cid);
        float question_point = getQPoint(q);
        float newPoint = currentPoint + question_point;

        //字点溢出计算 (Point OverFlow)
        if (currentPoint > paperInfo.getChapterMinPoint()) {
            if (overPoint + question_point > limitMaxPoint) {
                return false;
            }
        } else if (newPoint > paperInfo.getChapterMinPoint()) {
            float realOverPoint = overPoint + (newPoint - paperInfo.getChapterMinPoint());
            if (realOverPoint > limitMaxPoint) {
                return false;
            }
        }

        // Whatever the overflow, no chapter may go above the maximum.
        if (newPoint > paperInfo.getChapterMaxPoint()) {
            return false;
        }

        return true;
    }

    public boolean checkRule() {
        for (Long chapterId : chapterPointMap.keySet()) {
            if (chapterPointMap.get(chapterId).floatValue() < paperInfo.getChapterMinPoint()) {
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

    /**
     * Any question that is neither single select nor multi select is scored with the judge point.
     */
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
