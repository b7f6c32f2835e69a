/*
 * Declares three translate overloads, for a paper question, a question answer and a list of
 * descriptions; none returns a value.
 */
package com.taldalor.exam;

import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.PaperQuestDescVO;
import com.taldalor.exam.vo.PaperQuestionVO;

import java.util.List;

/**
 * 学生试卷题目内容处理接口.
 */
public interface ExamQuestTranslate {

    void translate(PaperQuestionVO question);

    void translate(PaperQuestAnswerVO answer);

    void translate(List<PaperQuestDescVO> descs);
}
