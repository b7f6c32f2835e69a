/*
 * Contract for question limits: test a candidate, record an accepted one, judge the finished set,
 * and choose which questions apply.
 */
package com.taldalor.eams.nopaper.model.exampaper.group.rule;

import com.taldalor.eams.nopaper.model.question.Question;

public interface QLimitRule {
    public boolean checkQuestion(Question question);

    public void addSuccess(Question question);

    public boolean checkRule();

    /**
     * 是否是检查的题目
     */
    public boolean checkIsVerifyQuestion(Question question);
}
