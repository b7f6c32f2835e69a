/*
 * Requires a set number of fill-in questions from each section that a fill item of the template
 * names. sectionNumMap starts at each item's question count, and addSuccess lowers it by one.
 * checkQuestion accepts while a section still has a count above zero, and checkRule passes once no
 * section has any count left.
 */
package com.taldalor.eams.nopaper.model.exampaper.group.rule;

import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.PaperGroupTempItem;
import com.taldalor.eams.nopaper.model.question.FillQuestion;
import com.taldalor.eams.nopaper.model.question.Question;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FillQLimitRuleImp implements QLimitRule {

    private Map<Long, Integer> sectionNumMap = new HashMap<Long, Integer>();

    public FillQLimitRuleImp(List<PaperGroupTempItem> tempItems) {
        for (PaperGroupTempItem item : tempItems) {
            if (QuestionType.fill.equals(item.getQuestionType())) {
                // Turns the count into text and parses it back to an Integer. A later item for the
                // same section replaces the earlier count.
                sectionNumMap.put(item.getSection().getSectionId(),
                        Integer.valueOf(new StringBuilder().append(
                                item.getQuestionNum()).toString()));
            }
        }
    }

    public void addSuccess(Question q) {
        if (sectionNumMap.get(q.getSectionId()) != null) {
            sectionNumMap.put(q.getSectionId(), sectionNumMap.get(
                    q.getSectionId()).intValue() - 1);
        }
    }

    public boolean checkRule() {
        for (Long sectionId : sectionNumMap.keySet()) {
            if (sectionNumMap.get(sectionId).intValue() > 0) {
                return false;
            }
        }
        return true;
    }

    public boolean checkQuestion(Question q) {
        if (sectionNumMap.get(q.getSectionId()) != null) {
            if (sectionNumMap.get(q.getSectionId()).intValue() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            // Sections without a fill item have no limit.
            return true;
        }
    }

    @Override
    public boolean checkIsVerifyQuestion(Question question) {
        if (question instanceof FillQuestion) {
            return true;
        }

        return false;
    }

}
