/*
 * Grades a student's answer paper by matching each stored answer to its question's answer key and
 * scoring it with the rule registered for that question type. Both calculate methods follow the
 * same path: read the answers, read the answer-key map for the paper, score each answer, correct a
 * negative judge total, then save per-answer grades and totals through saveScore. The
 * ExamSubjectInfo form takes its ids and operate grade from the subject, sums in hundredths,
 * rounds to two decimals and clears the subject's committing flag.
 */
package com.taldalor.exam.spi;

import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.service.ExamAnswerPaperService;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.ScoreCalculater;
import com.taldalor.exam.rule.QuestAnswerCheckRule;
import com.taldalor.exam.service.StudentExamService;
import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.StudentAnswerQuestVO;
import com.taldalor.teach.exam.ExamSubjectInfo;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DefaultScoreCalculater implements ScoreCalculater {

    @Autowired
    private StudentExamService studentExamSvr;
    @Autowired
    private ExamAnswerPaperService eapSvr;
    /**
     * Maps a question type string to the rule that scores it; it must be set through the setter
     * before either calculate method runs.
     */
    private Map<String, QuestAnswerCheckRule> questAnswerCheckRule;

    public void setQuestAnswerCheckRule(Map<String, QuestAnswerCheckRule> questAnswerCheckRule) {
        this.questAnswerCheckRule = questAnswerCheckRule;
    }

    @Override
    public double calculate(long answerPaperId) {
        ExamAnswerPaper eap = eapSvr.findById(answerPaperId);
        // Returns 0.0 without saving anything when the answer paper does not exist or has no
        // stored answers.
        if (eap == null) {
            return 0.0;
        }

        double judgeGrade = 0;
        boolean isInfo = ExamLogger.DEBUG.isInfoEnabled();

        long start = 0;
        if (isInfo) {
            start = System.currentTimeMillis();
        }

        double total = 0;
        // returnEap only collects the per-answer grades and totals to be saved; eap is read just
        // for its paper id and operate grade.
        ExamAnswerPaper returnEap = new ExamAnswerPaper();
        returnEap.setExamineeId(answerPaperId);

        Collection<StudentAnswerQuestVO> studentAnswers = studentExamSvr.findStudentAnswers(answerPaperId, true);
        if (studentAnswers == null || studentAnswers.isEmpty()) {
            return 0.0;
        }
        Map<Long, PaperQuestAnswerVO> paperQuestsMap = studentExamSvr.findPaperQuestionAnswers(eap.getExamPaper().getPaperId());
        QuestAnswerCheckRule checkRule = null;
        StudentAnswerQuestVO studentAnswerQuest;
        PaperQuestAnswerVO paperQuest;
        String questionType;
        for (Iterator<StudentAnswerQuestVO> it = studentAnswers.iterator(); it.hasNext();) {
            studentAnswerQuest = it.next();
            paperQuest = paperQuestsMap.get(studentAnswerQuest.getQuestId());
            // An answer whose question has no answer key, or whose type has no rule, is logged and
            // skipped, so it adds nothing to the total and gets no grade record.
            if (paperQuest == null) {
                ExamLogger.DEBUG.error("找不到问题[" + studentAnswerQuest.getQuestId() + "]答案项");
                continue;
            }
            double partGrade = 0.0;

            questionType = paperQuest.getQuestionType();
            // A multiSelect question is scored under the calcAnalysis rule when isCalcAnalysis
            // reports true for that answer; the log message still shows the original type.
            if (questionType.equals("multiSelect")) {
                if (studentExamSvr.isCalcAnalysis(studentAnswerQuest.getAnswerQuestId())) {
                    questionType = "calcAnalysis";
                }
            }
            
            checkRule = questAnswerCheckRule.get(questionType);
            if (checkRule == null) {
                ExamLogger.DEBUG.error("找不到问题类型[" + paperQuest.getQuestionType() + "]答案比对规则");
                continue;
            }
            partGrade = checkRule.check(paperQuest, studentAnswerQuest.getAnswers());

            // 可能会有得分是负数，所以先把所有的求出来最后再统计
            if (questionType.equals("judge")) {
                judgeGrade += partGrade;
            }
            // Every scored answer adds its grade, negative or not; judge grades are also summed on
            // their own for the correction after the loop.
            total += partGrade;

            ExamAnswer ea = new ExamAnswer();
            ea.setExamAnswerId(studentAnswerQuest.getAnswerQuestId());
            ea.setGrade(partGrade);
            returnEap.getExamAnswers().add(ea);
        }

        // 如果判断题部分出现负数则说到要加回去外其它的如果出现负数则都加回去，不然最后会出现负数不好理解
        if (judgeGrade < 0) {
            // Subtracting a negative judge sum cancels it, so the judge part counts as zero: judge
            // -2 and others 10 give a total of 8, then 8 - (-2) = 10. A positive judge sum stays
            // in.
            total -= judgeGrade;
        }

        returnEap.setTheoryGrade(total);
        returnEap.setOperateGrade(eap.getOperateGrade());// used original operate grade
        // The saved exam grade is this unrounded theory total plus the paper's stored operate
        // grade, while only the theory total is returned.
        returnEap.setExamGrade(total + eap.getOperateGrade());

        studentExamSvr.saveScore(returnEap);
        
        if (isInfo) {
            ExamLogger.DEBUG.info("计算成绩耗时:" + (System.currentTimeMillis() - start));
        }
        return total;
    }

    /**
     * Scores against the subject's paper id and operate grade instead of loading the answer paper,
     * rounds grades to two decimals and stores the theory grade on subject.
     */
    @Override
    public double calculate(ExamSubjectInfo subject) {
        boolean isInfo = ExamLogger.DEBUG.isInfoEnabled();
        long start = 0;

        if (isInfo) {
            start = System.currentTimeMillis();
        }
        // The finally block resets the committing flag on every exit, including the early 0.0
        // return and any exception from the services or rules.
        try {
            double judgeGrade = 0;
            double total = 0;
            ExamAnswerPaper returnEap = new ExamAnswerPaper();
            returnEap.setExamineeId(subject.getAnswerPaperId());

            Collection<StudentAnswerQuestVO> studentAnswers = studentExamSvr.findStudentAnswers(subject.getAnswerPaperId(), true);
            if (studentAnswers == null || studentAnswers.isEmpty()) {
                return 0.0;
            }
            Map<Long, PaperQuestAnswerVO> paperQuestsMap = studentExamSvr.findPaperQuestionAnswers(subject.getPaperId());
            QuestAnswerCheckRule checkRule = null;
            StudentAnswerQuestVO studentAnswerQuest;
            PaperQuestAnswerVO paperQuest;
            double partGrade;

            for (Iterator<StudentAnswerQuestVO> it = studentAnswers.iterator(); it.hasNext();) {
                studentAnswerQuest = it.next();
                paperQuest = paperQuestsMap.get(studentAnswerQuest.getQuestId());
                if (paperQuest == null) {
                    ExamLogger.DEBUG.error("找不到问题[" + studentAnswerQuest.getQuestId() + "]答案项");
                    continue;
                }

                partGrade = 0.0;
                String questionType = paperQuest.getQuestionType();
                
                if (questionType.equals("multiSelect")) {
                    if (studentExamSvr.isCalcAnalysis(studentAnswerQuest.getAnswerQuestId())) {
                        questionType = "calcAnalysis";
                    }
                }
                checkRule = questAnswerCheckRule.get(questionType);
                if (checkRule == null) {
                    ExamLogger.DEBUG.error("找不到问题类型[" + paperQuest.getQuestionType() + "]答案比对规则");
                    continue;
                }
                partGrade = checkRule.check(paperQuest, studentAnswerQuest.getAnswers());

                // 可能会有得分是负数，所以先把所有的求出来最后再统计
                if (questionType.equals("judge")) {
                    judgeGrade += partGrade;
                }
                // accumulate in hundredths, divided back below
                total += (partGrade * 100);

                ExamAnswer ea = new ExamAnswer();
                ea.setExamAnswerId(studentAnswerQuest.getAnswerQuestId());
                ea.setGrade(partGrade);
                returnEap.getExamAnswers().add(ea);
            }

            // 如果判断题部分出现负数则说到要加回去外其它的如果出现负数则都加回去，不然最后会出现负数不好理解
            if (judgeGrade < 0) {
                // The judge correction is also scaled to hundredths so that it matches the scaled
                // total.
                total -= (judgeGrade * 100);
            }
            // theory grade excludes the operate grade
            double theoryGrade = new BigDecimal(total / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            subject.setTheoryGrade(theoryGrade);
            // calculate current object examgrade = theoryGrade + operategrade
            returnEap.setTheoryGrade(theoryGrade);
            returnEap.setOperateGrade(subject.getOperateGrade());
            // The exam grade is rounded again after the subject's operate grade is added to the
            // already rounded theory grade.
            returnEap.setExamGrade(new BigDecimal(theoryGrade + subject.getOperateGrade()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            studentExamSvr.saveScore(returnEap);
            if (isInfo) {
                ExamLogger.DEBUG.info("计算成绩耗时:" + (System.currentTimeMillis() - start));
            }
            return theoryGrade;
        } finally {
            // reset the committing flag
            subject.setCommiting(false);
        }
    }

}
