/*
 * Caps at sectionDueNum how many select questions each listed section may give. sectionCountMap
 * starts every section at zero. checkQuestion accepts while a section is below the cap, addSuccess
 * adds one, and checkRule always passes, so only the cap is enforced.
 */
package com.taldalor.eams.nopaper.model.exampaper.group.rule;

import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.exampaper.group.ExamPaperInfo;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectQuestion;
import com.taldalor.teach.TeachLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionQLimitRuleImp implements QLimitRule {

    private final Map<Long, Integer> sectionCountMap = new HashMap<Long, Integer>();

    private final int sectionDueNum; //每个知识点的含题目数量

    public SectionQLimitRuleImp(List<Section> sections, ExamPaperInfo paperInfo) {
        this.sectionDueNum = paperInfo.getSectionDueNum();
        for (Section section : sections) {
            sectionCountMap.put(section.getSectionId(), new Integer(0));
        }
    }

    public boolean checkQuestion(Question q) {
        // Refuses a null question, or a section id of zero or less, before any lookup.
        if (q == null || q.getSectionId() <= 0) {
            return false;
        }

        if (sectionCountMap.get(q.getSectionId()) == null) {
            TeachLogger.DEBUG.error("无效的知识点编号:" + q.getSectionId() + ";questionId=" + q.getQuestionId());
            return false;
        }

        // With a cap of 3, counts 0 to 2 accept and a count of 3 refuses.
        if (sectionCountMap.get(q.getSectionId()).longValue() < sectionDueNum) {
            return true;
        }
        return false;
    }

    public void addSuccess(Question q) {
        // For a section not in the map, value is null and ++ fails on it, so only questions that
        // passed checkQuestion should be recorded.
        Integer value = sectionCountMap.get(q.getSectionId());
        ++value;
        sectionCountMap.put(q.getSectionId(), value);
    }

    public boolean checkRule() {
        return true;
    }

    @Override
    public boolean checkIsVerifyQuestion(Question question) {
        if (question instanceof SelectQuestion) {
            return true;
        }

        return false;
    }

}
