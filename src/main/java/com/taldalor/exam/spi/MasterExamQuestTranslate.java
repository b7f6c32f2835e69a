/*
 * Passes each translate call to a list of ExamQuestTranslate delegates in sequence, so each
 * delegate sees the VO as changed by the ones before it. The list is sorted by Spring order once,
 * in afterPropertiesSet, after injection.
 */
package com.taldalor.exam.spi;

import com.taldalor.exam.ExamQuestTranslate;
import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.PaperQuestDescVO;
import com.taldalor.exam.vo.PaperQuestionVO;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.OrderComparator;

public class MasterExamQuestTranslate implements ExamQuestTranslate, InitializingBean {

    private List<ExamQuestTranslate> translates;

    /**
     * The list must be set before any translate call; it is sorted in place, so the caller's list
     * is reordered too.
     */
    public void setTranslates(List<ExamQuestTranslate> translates) {
        this.translates = translates;
    }

    @Override
    public void translate(PaperQuestionVO vo) {
        for (int i = 0, len = translates.size(); i < len; i++) {
            translates.get(i).translate(vo);
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // A list with zero or one delegate needs no sorting.
        if (translates != null && translates.size() > 1) {
            Collections.sort(translates, new OrderComparator());
        }
    }

    @Override
    public void translate(PaperQuestAnswerVO vo) {
        for (int i = 0, len = translates.size(); i < len; i++) {
            translates.get(i).translate(vo);
        }
    }

    @Override
    public void translate(List<PaperQuestDescVO> result) {
        for (int i = 0, len = translates.size(); i < len; i++) {
            translates.get(i).translate(result);
        }
    }
}
