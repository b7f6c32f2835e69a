/*
 * Declares the student-exam operations used for display and grading: loading a paper's questions,
 * answer keys, descriptions and answer-card tree, reading a student's stored answers, and writing
 * answers, status changes and scores back.
 */
package com.taldalor.exam.service;

import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.PaperQuestDescVO;
import com.taldalor.exam.vo.PaperQuestionVO;
import com.taldalor.exam.vo.StudentAnswerQuestVO;
import com.taldalor.teach.exam.bo.ExamPaperMeta;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface StudentExamService {

    public String loadAnswerCardZtree(long paperId);

    public List<PaperQuestionVO> findPaperQuestions(Long paperId);

    /**
     * Keyed by question id; DefaultScoreCalculater looks each student answer up in this map by its
     * quest id.
     */
    public Map<Long, PaperQuestAnswerVO> findPaperQuestionAnswers(long paperId);

    public Collection<StudentAnswerQuestVO> findStudentAnswers(long answerPaperId, boolean skipEmpty);

    public void markAnswerQuest(Long answerQuestId, Boolean mark);
    
    public int updateAnswers(Collection<Answer> answers);

    /**
     * Returns the count the storage layer reports; the default implementation passes it through
     * unchanged.
     */
    public int changeExamInfoStatus(long studentExamInfoId, String oldStatus, String newStatus);

    public boolean saveScore(ExamAnswerPaper answerPaper);

    public Collection<StudentAnswerQuestVO> findStudentBakAnswers(Long answerPaperId, boolean innerJoin);

    public ExamPaperMeta getExamPaperMeta(long paperId);

    public List<PaperQuestDescVO> findPaperDesc(long paperId);

    public boolean isCalcAnalysis(long answerQuestId);

}
