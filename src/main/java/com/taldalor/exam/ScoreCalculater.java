package com.taldalor.exam;

import com.taldalor.teach.exam.ExamSubjectInfo;

/**
 * Calculates student's total score.
 */
public interface ScoreCalculater {

    /**
     * Calculate student's total score of given paper.
     *
     * @param answerPaperId Answer paper's id.
     * @return Student's total score.
     */
    double calculate(long answerPaperId);

    /**
     * Scores are doubles, so summed totals can show floating-point rounding.
     */
    double calculate(ExamSubjectInfo subjectInfo);
}
