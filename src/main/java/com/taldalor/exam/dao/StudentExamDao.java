package com.taldalor.exam.dao;

import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.exam.vo.AnswerCardNodeVO;
import com.taldalor.exam.vo.ExamPaperSummaryVO;
import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.PaperQuestDescVO;
import com.taldalor.exam.vo.PaperQuestionVO;
import com.taldalor.exam.vo.StudentAnswerQuestVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Student exam Dao.
 */
public interface StudentExamDao {

    /**
     * Search paper's question.
     *
     * @param paperId Paper's id.
     * @return A list of paper's question.
     */
    Collection<PaperQuestionVO> findPaperQuestions(long paperId);

    /**
     * Search paper's question answer.
     *
     * @param paperId Paper's id.
     * @return Map that contains paper question's answer.
     */
    Map<Long, PaperQuestAnswerVO> findPaperQuestionAnswers(long paperId);

    /**
     * Search student's answer.
     *
     * @param examId Exam's id.
     * @param skipEmpty Whether questions with no answers are left out.
     * @return Student's answer.
     */
    Collection<StudentAnswerQuestVO> findStudentAnswers(long examId, boolean skipEmpty);

    /**
     * Mark student's Problem.
     *
     * @param answerQuestId Answer question's id (examAnswerId).
     * @param marked   标记状态
     * @return How many record be marked.
     */
    int markAnswerQuest(Long answerQuestId, Boolean marked);

    /**
     * Updates a answer.
     *
     * @param answers What will be updated.
     * @return Total updated records.
     */
    int updateAnswers(Collection<Answer> answers);

    /**
     * Updates exam info status condition.
     *
     * @param studentExamInfoId The student exam info's id.
     * @param fromStatus Updates from.
     * @param toStatus   Updates to.
     * @return How many records be updated.
     */
    int changeExamInfoStatus(long studentExamInfoId, String fromStatus, String toStatus);

    /**
     * Save student's score and mark status.
     *
     * @param score Student's score.
     */
    void saveScore(ExamAnswerPaper score);

    /**
     * Gets student's answers.
     *
     * @param answerPaperId The answer paper's id.
     * @param innerJoin Whether bak_answer is inner joined rather than left outer joined.
     * @return Student's answer.
     */
    Collection<StudentAnswerQuestVO> findStudentBakAnswers(Long answerPaperId, boolean innerJoin);

    /**
     * Gets student's answer card node.
     *
     * @param paperId Paper's id.
     * @return Student's answer card nodes.
     */
    List<AnswerCardNodeVO> findAnswerCardNode(long paperId);

    /**
     * Gets the ExamPaperSummaryVO object by given paper's id.
     *
     * @param paperId Paper's id.
     * @return the ExamPaperSummaryVO object.
     */
    ExamPaperSummaryVO getExamPaperSummaryVO(long paperId);

    /**
     * Gets all paper description.
     *
     * @param paperId Paper's id
     * @return A list of paper question description.
     */
    List<PaperQuestDescVO> findPaperDesc(long paperId);

    /**
     * 删除学生的作答和批阅数据.
     *
     * @param student The student that will be droped.
     */
    void dltExamRef(Student student);

    /**
     * Check if the given question is a calc analysis question.
     *
     * @param examAnswerId The answered question's examAnswerId.
     */
    boolean isCalcAnalysis(long examAnswerId);
}
