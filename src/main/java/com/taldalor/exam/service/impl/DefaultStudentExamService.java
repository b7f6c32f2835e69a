/*
 * Loads exam paper content through StudentExamDao and runs question text, options, answer options
 * and descriptions through ExamQuestTranslate before returning them. Answer keys come back with
 * their options sorted by order, and the paper structure is rendered as a hand-built JSON node
 * array for the answer card. Writes of answers, status and scores go straight to the DAO;
 * DefaultScoreCalculater combines findStudentAnswers, findPaperQuestionAnswers, isCalcAnalysis and
 * saveScore to grade a paper.
 */
package com.taldalor.exam.service.impl;

import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.exam.ExamQuestTranslate;
import com.taldalor.exam.QuestionType;
import com.taldalor.exam.dao.StudentExamDao;
import com.taldalor.exam.service.StudentExamService;
import com.taldalor.exam.vo.AnswerCardNodeVO;
import com.taldalor.exam.vo.ExamPaperSummaryVO;
import com.taldalor.exam.vo.PaperQuestAnswerOptionVO;
import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.PaperQuestDescVO;
import com.taldalor.exam.vo.PaperQuestOptionVO;
import com.taldalor.exam.vo.PaperQuestionVO;
import com.taldalor.exam.vo.StudentAnswerQuestVO;
import com.taldalor.gson.GsonFacade;
import com.taldalor.teach.exam.bo.ExamPaperMeta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DefaultStudentExamService implements StudentExamService {

    @Autowired
    private StudentExamDao studentExamDao;
    @Autowired
    private ExamQuestTranslate translate;

    @Override
    public List<PaperQuestDescVO> findPaperDesc(long paperId) {
        // Returns the DAO result as is, which may be null or empty; translation runs only on a
        // non-empty list and rewrites the descriptions in place.
        List<PaperQuestDescVO> result = studentExamDao.findPaperDesc(paperId);
        if (null != result && !result.isEmpty()) {
            translate.translate(result);
        }
        return result;
    }

    @Override
    public List<PaperQuestionVO> findPaperQuestions(Long paperId) {
        Collection<PaperQuestionVO> vos = studentExamDao.findPaperQuestions(paperId);
        if (null == vos || vos.isEmpty()) {
            // This is an immutable empty list, so callers must not add to the result when the
            // paper has no questions.
            return Collections.emptyList();
        }

        ArrayList<PaperQuestionVO> result = new ArrayList<PaperQuestionVO>(vos.size());
        for (PaperQuestionVO vo : vos) {
            // For case-analysis questions, the children's option letters and content text are set
            // to null before translation, so the returned children carry no option text; other
            // types keep their options.
            if (QuestionType.CASE_ANALYSIS.isQuestionType(vo.getQuestionType())) {
                List<PaperQuestionVO> child = vo.getChilds();
                if (child != null && child.size() > 0) {
                    for (int i = 0; i < child.size(); i++) {
                        emptyOption(child.get(i));
                    }
                }
            }
            // Translation runs on every question after the clearing step and changes the VO in
            // place; the result list keeps the DAO's iteration order.
            translate.translate(vo);
            result.add(vo);
        }
        return result;
    }

    private void emptyOption(PaperQuestionVO vo) {
        List<PaperQuestOptionVO> options = vo.getOptions();
        if (options == null || options.isEmpty()) {
            return;
        }
        int size = options.size();
        for (int i = 0; i < size; i++) {
            PaperQuestOptionVO option = options.get(i);
            option.setLetter(null);
            option.setContentText(null);
        }
    }

    @Override
    public Map<Long, PaperQuestAnswerVO> findPaperQuestionAnswers(long paperId) {
        // Returns the DAO's own map, mutated in place: fill-type questions are translated, and any
        // question with two or more options has them sorted.
        Map<Long, PaperQuestAnswerVO> result = studentExamDao.findPaperQuestionAnswers(paperId);
        if (null != result && false == result.isEmpty()) {
            Comparator<PaperQuestAnswerOptionVO> comparator = new Comparator<PaperQuestAnswerOptionVO>() {
                @Override
                public int compare(PaperQuestAnswerOptionVO o1, PaperQuestAnswerOptionVO o2) {
                    // Sorts ascending by option order, for example orders 3, 1, 2 become 1, 2, 3.
                    return (int) (o1.getOptionOrder() - o2.getOptionOrder());
                }
            };
            Collection<PaperQuestAnswerVO> vos = result.values();
            for (PaperQuestAnswerVO vo : vos) {
                if (QuestionType.FILL.isQuestionType(vo.getQuestionType())) {
                    translate.translate(vo);
                }

                // Every answer VO must carry a non-null options list, since size() is called on it
                // for all question types.
                if (vo.getOptions().size() > 1) {
                    Collections.sort(vo.getOptions(), comparator);
                }
            }
        }
        return result;
    }

    @Override
    public Collection<StudentAnswerQuestVO> findStudentAnswers(long answerPaperId, boolean skipEmpty) {
        return studentExamDao.findStudentAnswers(answerPaperId, skipEmpty);
    }

    @Override
    public Collection<StudentAnswerQuestVO> findStudentBakAnswers(Long answerPaperId, boolean innerJoin) {
        return studentExamDao.findStudentBakAnswers(answerPaperId, innerJoin);
    }

    @Override
    public void markAnswerQuest(Long answerQuestId, Boolean mark) {
        studentExamDao.markAnswerQuest(answerQuestId, mark);
    }

    @Override
    public int updateAnswers(Collection<Answer> answers) {
        try {
            // Any exception from the DAO, checked or not, is rethrown wrapped in a
            // RuntimeException with the original as its cause.
            return studentExamDao.updateAnswers(answers);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public int changeExamInfoStatus(long studentExamInfoId, String oldStatus, String newStatus) {
        return studentExamDao.changeExamInfoStatus(studentExamInfoId, oldStatus, newStatus);
    }

    @Override
    public boolean saveScore(ExamAnswerPaper answerPaper) {
        // Reports true once the DAO call returns; a DAO exception propagates instead.
        studentExamDao.saveScore(answerPaper);
        answerPaper.getExamGrade();
        return true;
    }

    @Override
    public String loadAnswerCardZtree(long paperId) {
        // Builds a flat JSON array. Each question-type group gets a header node with pId 0, and
        // each question node points to its group through pId, while nextId and preId link
        // neighbouring questions.
        List<AnswerCardNodeVO> nodes = studentExamDao.findAnswerCardNode(paperId);
        if (nodes == null || nodes.isEmpty()) {
            return "[]";
        }
        // {"name":"zSfuds", "id":1, "pId":0, "open":true},
        int seq = 1;
        StringBuilder sb = new StringBuilder(nodes.size() * 40);
        sb.append("[");
        String preCode = "";
        for (int i = 0, size = nodes.size(); i < size; i++) {
            AnswerCardNodeVO vo = nodes.get(i);

            // Nodes must arrive grouped by type code, because a header is written whenever the
            // code differs from the previous node's. Types A, A, B give header A, questions seq 1
            // and 2, then header B and question seq 1; a type that reappears later gets a second
            // header.
            if (!preCode.equals(vo.getQuestionTypeCode())) {
                // new question type group
                preCode = vo.getQuestionTypeCode();
                seq = 1;

                sb.append("{\"open\":true");
                sb.append(",\"id\":\"").append(vo.getQuestionTypeCode()).append("\"");
                sb.append(",\"pId\":0");
                sb.append(",\"qtCode\":\"").append(vo.getQuestionTypeCode()).append("\"");
                sb.append(",\"firstId\":\"").append(vo.getExamQuestionId()).append("\"");
                sb.append(",\"name\":\"").append(vo.getQuestionTypeName()).append("\"");
                sb.append("},");
            }

            sb.append("{");
            sb.append("\"id\":\"").append(vo.getExamQuestionId()).append("\"");
            sb.append(",\"pId\":\"").append(vo.getQuestionTypeCode()).append("\"");
            sb.append(",\"refNo\":\"").append(vo.getRefNo()).append("\"");
            sb.append(",\"refQId\":\"").append(vo.getRefQId()).append("\"");
            sb.append(",\"qtCode\":\"").append(vo.getQuestionTypeCode()).append("\"");
            // seqNo is the position within the current type group and is reset to 1 at each
            // header.
            sb.append(",\"seqNo\":").append(seq);

            // nextId and preId use the neighbours in the whole list, so they cross group
            // boundaries; the last node has no nextId and the first has no preId.
            if (i + 1 < size) {
                sb.append(",\"nextId\":\"").append(nodes.get(i + 1).getExamQuestionId()).append("\"");
            }

            if (i > 0) {
                sb.append(",\"preId\":\"").append(nodes.get(i - 1).getExamQuestionId()).append("\"");
            }

            // Child questions are embedded in their parent node, numbered from 1 and tagged with
            // the parent's type code; an empty child list still writes an empty childQuests array.
            if (vo.getChildAnswers() != null) {
                sb.append(",\"childQuests\":[");
                List<AnswerCardNodeVO> children = vo.getChildAnswers();
                for (int j = 0, len = children.size(); j < len; j++) {
                    if (j > 0) {
                        sb.append(",");
                    }

                    AnswerCardNodeVO sub = children.get(j);
                    sb.append("{");
                    sb.append("\"id\":\"").append(sub.getExamQuestionId()).append("\"");
                    sb.append(",\"refNo\":\"").append(sub.getRefNo()).append("\"");
                    sb.append(",\"qtCode\":\"").append(vo.getQuestionTypeCode()).append("\"");
                    sb.append(",\"seqNo\":").append((j + 1));
                    sb.append("}");
                }
                sb.append("]");
            }

            sb.append("},");
            seq++;
        }
        // Removes the trailing comma left after the last node's closing brace, before the array is
        // closed.
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public ExamPaperMeta getExamPaperMeta(long paperId) {

        // The answer card is always set, as the empty array when the paper has no nodes; the
        // summary is set as JSON only when the DAO finds one.
        ExamPaperMeta examPaperMeta = new ExamPaperMeta();
        // 答题卡
        examPaperMeta.setAnswerCard(loadAnswerCardZtree(paperId));
        // 摘要
        ExamPaperSummaryVO summary = studentExamDao.getExamPaperSummaryVO(paperId);
        if (summary != null) {
            examPaperMeta.setSummary(GsonFacade.toJson(summary));
        }
        return examPaperMeta;
    }

    @Override
    public boolean isCalcAnalysis(long answerQuestId) {
        return studentExamDao.isCalcAnalysis(answerQuestId);
    }
}
