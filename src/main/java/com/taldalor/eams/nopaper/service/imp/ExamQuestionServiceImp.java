/*
 * Works out question statistics for exams on top of three repositories. It loads a paper's
 * questions with numbered, scored titles and loads single questions, attaching sub-questions to
 * analysis questions. It builds filter fragments for the usage and pass statistics. It counts, per
 * question, how many chosen options were right or wrong, and it sorts usage counts into fixed
 * bands. The fragments built here start with " and" or " AND" and are appended by the repositories
 * to their own queries. setPutData, getRateValue and QuestionUsedSubsection are the shared helpers
 * for the counting paths.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.model.QuestionView;
import com.taldalor.eams.nopaper.model.exampaper.ExamAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamCalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamCaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamFillQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamJudgeQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestionView;
import com.taldalor.eams.nopaper.model.location.CommonRepository;
import com.taldalor.eams.nopaper.model.location.ExamQuestionRepository;
import com.taldalor.eams.nopaper.model.location.QuestionRepository;
import com.taldalor.eams.nopaper.service.ExamQuestionService;
import com.taldalor.eams.nopaper.vo.SubStatisticVO;
import com.taldalor.exceptions.DAOException;
import com.taldalor.util.DesEncrypter;
import com.taldalor.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExamQuestionServiceImp implements ExamQuestionService {

    @Autowired
    private ExamQuestionRepository examQuestionRepository;

    @Autowired
    private QuestionRepository questionRepository;

    /**
     * Runs raw query strings and returns rows as Object arrays; both the grouped counts and the
     * findAllBySql and findSelectOPtionsBySql paths use it.
     */
    @Autowired
    private CommonRepository commonRepository;

    /**
     * 新增试题
     * 
     * @param examQuestion
     */
    @Override
    public void add(ExamQuestion examQuestion) {
	examQuestionRepository.add(examQuestion);
    }

    /**
     * 删除试题
     * 
     * @param examQuestion
     */
    @Override
    public void delete(ExamQuestion examQuestion) {
	examQuestionRepository.delete(examQuestion);

    }

    /**
     * 根据id查找试题
     * 
     * @param id
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    public ExamQuestion findById(long id) {
	ExamQuestion examQuestion = examQuestionRepository.findExamQuestionById(id + "");
	// An analysis question owns sub-questions whose examQuestion points back to it, so they are
	// fetched by the parent's examQuestId and attached before the question is returned.
	if (null != examQuestion && examQuestion instanceof ExamAnalysisQuestion) {
	    // 如果是分析题及分析题的子题
	    List sunQuestions = examQuestionRepository
		    .findAll(" and examQuestion.examQuestId = " + examQuestion.getExamQuestId());
	    ((ExamAnalysisQuestion) examQuestion).setSubQuestions(sunQuestions);
	}
	return examQuestion;
    }

    /**
     * 加载试卷的试题，并为子题的标题加上序号和分数
     * 
     * @param examPaper
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<ExamQuestion> findByIdAndFilterByParentId(ExamPaper examPaper) {
	// The fetched questions are stored on the passed paper, so the caller's ExamPaper is changed
	// as a side effect, and its sorted view is then read back.
	examPaper.setExamQuestions(examQuestionRepository.findAll(" and e.examPaper.paperId=" + examPaper.getPaperId()));
	List<ExamQuestion> examQuestions = examPaper.getSortExamQuestions();
	List<ExamQuestion> array = new ArrayList<ExamQuestion>();
	DesEncrypter des = new DesEncrypter();
	// i numbers questions within one type and type remembers the last type seen; the numbering
	// only restarts cleanly because the sorted list keeps each type together.
	int i = 0;
	String type = "";
	for (ExamQuestion examQuestion : examQuestions) {
	    // Only questions whose getExamQuestion() is set are numbered and returned; all others are
	    // dropped from the result.
	    if (examQuestion.getExamQuestion() != null) {
		String temptype = Common.ExamQuestionTypeOf(examQuestion);
		if (!type.equals(temptype)) {
		    i = 0;
		    type = temptype;
		}
		i++;
		// The stored title is decrypted and then overwritten on the entity itself, so the returned
		// objects carry display text and not the stored value.
		String questionTitle = des.decrypt(examQuestion.getQuestionTitle());
		// For the third question of a type worth 5 points, the title becomes "3、<title>(本题分数：5分)".
		examQuestion.setQuestionTitle(i + "、" + questionTitle + "(本题分数：" + examQuestion.getQuestionPoint() + "分)");
		// 填空题
		boolean isFillQuest = examQuestion instanceof ExamFillQuestion;
		boolean isJudgeQuest = examQuestion instanceof ExamJudgeQuestion;
		boolean isAnalysisQuestion = examQuestion instanceof ExamCalcAnalysisQuestion;
		boolean isCaseAnalysisQuestion = examQuestion instanceof ExamCaseAnalysisQuestion;
		array.add(examQuestion);
	    }
	}
	return array;
    }

    /**
     * 根据id修改试题
     * 
     * @param examQuestion
     */
    @Override
    public void update(ExamQuestion examQuestion) {
	examQuestionRepository.update(examQuestion);
    }

    public ExamQuestionRepository getExamQuestionRepository() {
	return examQuestionRepository;
    }

    @Override
    public List<ExamQuestion> findAll(String where) {
	return examQuestionRepository.findAll(where);
    }

    @Override
    public List<ExamQuestionView> statisticQuestionUsed(ExamQuestionView qv) {
	StringBuffer sb = new StringBuffer();
	DesEncrypter des = new DesEncrypter();
	// Each filter is added only when its value is not blank, so an empty ExamQuestionView gives an
	// empty fragment and no narrowing.
	if (!StringUtil.isNullOrBlank(qv.getSubjectId()))
	    sb.append(" and e.subjectId = ").append(DbUtil.fieldValue(qv.getSubjectId()));
	if (!StringUtil.isNullOrBlank(qv.getQuestionType()))
	    sb.append(" and e.questionType = ").append(DbUtil.fieldValue(qv.getQuestionType()));
	if (!StringUtil.isNullOrBlank(qv.getSection()))
	    sb.append(" and e.section = ").append(DbUtil.fieldValue(qv.getSection()));
	if (!StringUtil.isNullOrBlank(qv.getDifficultyId()))
	    sb.append(" and e.difficultQuot = ").append(DbUtil.fieldValue(qv.getDifficultyId()));
	if (!StringUtil.isNullOrBlank(qv.getRefNo()))
	    sb.append(" and e.refNo = ").append(DbUtil.fieldValue(des.encrypt(qv.getRefNo())));
	return examQuestionRepository.statisticQuestionUsed(sb.toString());
    }

    @Override
    public List<ExamQuestionView> statisticQuestionPassed(ExamQuestionView qv) {
	StringBuffer sb = new StringBuffer();
	DesEncrypter des = new DesEncrypter();
	// Builds the same filter fragment as statisticQuestionUsed, including the encrypted refNo, and
	// hands it to the pass statistic instead.
	if (!StringUtil.isNullOrBlank(qv.getSubjectId()))
	    sb.append(" and e.subjectId = ").append(DbUtil.fieldValue(qv.getSubjectId()));
	if (!StringUtil.isNullOrBlank(qv.getQuestionType()))
	    sb.append(" and e.questionType = ").append(DbUtil.fieldValue(qv.getQuestionType()));
	if (!StringUtil.isNullOrBlank(qv.getSection()))
	    sb.append(" and e.section = ").append(DbUtil.fieldValue(qv.getSection()));
	if (!StringUtil.isNullOrBlank(qv.getDifficultyId()))
	    sb.append(" and e.difficultQuot = ").append(DbUtil.fieldValue(qv.getDifficultyId()));
	if (!StringUtil.isNullOrBlank(qv.getRefNo()))
	    sb.append(" and e.refNo = ").append(DbUtil.fieldValue(des.encrypt(qv.getRefNo())));
	return examQuestionRepository.statisticQuestionPassed(sb.toString());
    }

    /* (non-Javadoc)
     * @see com.taldalor.eams.nopaper.service.ExamQuestionService#selectQuestionRightOrWrongStatistic(int, int, com.taldalor.eams.nopaper.model.QuestionView)
     */
    @Override
    public PagingDataContainer selectQuestionRightOrWrongStatistic(int pageNo, int pageSize, QuestionView qv) throws DAOException {
	DetachedCriteria dc = DetachedCriteria.forClass(QuestionView.class);
	StringBuffer sb = new StringBuffer(100);
	// The comma wrapping in locate makes option id 5 match ",5," inside ",15,5," but not inside
	// ",15,", so partial ids never count as chosen.
	StringBuffer fromSql = new StringBuffer()
		.append(" from ExamQuestionView  t1")
		.append("  , ExamSelectOption t2 ")
		.append(",ExamAnswer t3")
		.append(",ExamAnswerPaper t4")
		.append(",ExamPaper t5 ")
		.append(",Answer t6 ")
		.append(" where t1.examQuestId = t2.examQuestion.examQuestId ")
		.append(" and t2.examQuestion.examQuestId = t3.examQuestion.examQuestId")
		// only the options the examinee chose: answerValue holds their ids, e.g. "15,17"
		.append(" and t6.examAnswerId = t3.examAnswerId and locate(concat(',', t2.optionId, ','), concat(',', t6.answerValue, ',')) > 0")
		.append(" and t3.answerPaper.examineeId = t4.examineeId ")
		.append(" and t4.examPaper.paperId = t5.paperId");

	// All three queries share the same joins and count chosen option rows: all of them, those
	// whose option is a correct answer, and those that are not.
	StringBuffer countSql = new StringBuffer("select t1.questionId, count(*) ").append(fromSql);
	StringBuffer isRightsql = new StringBuffer("select t1.questionId ,count(*) ").append(fromSql).append(" and t2.isAnswer = true ");
	StringBuffer isWrong = new StringBuffer("select t1.questionId ,count(*) ").append(fromSql).append(" and t2.isAnswer = false ");
	String type = "";
	// A question type filter narrows both the paged QuestionView list (through sb) and the three
	// count queries (through type).
	if (!StringUtil.isNullOrBlank(qv.getQuestionType())) {
	    dc.add(Restrictions.eq("questionType", qv.getQuestionType()));
	    sb.append(" AND questionType = ").append(DbUtil.fieldValue(qv.getQuestionType()));
	    type = new StringBuffer(" and t1.questionType = " + DbUtil.fieldValue(qv.getQuestionType())).toString();
	}
	if (!StringUtil.isNullOrBlank(qv.getSubjectId()))
	{
	    dc.add(Restrictions.eq("questionType", qv.getSubjectId()));
	    sb.append(" AND subjectId = ").append(DbUtil.fieldValue(qv.getSubjectId()));
	}
	// The total and the page come from sb, which holds only the QuestionView filters, so paging
	// follows questions and not answer rows.
	int count = questionRepository.findCountExamViewQuestions(sb.toString());
	List<QuestionView> questions = questionRepository.findPageExamViewQuestions(sb.toString(), pageNo, pageSize);
	List<QuestionView> vlist = new ArrayList<QuestionView>();
	// Grouping by questionId gives one row per question, which setPutData turns into questionId to
	// count maps.
	String group = " group by t1.questionId order by t1.questionId  ";
	countSql.append(type).append(group);
	isRightsql.append(type).append(group);
	isWrong.append(type).append(group);
	Map<Long, Integer> allAtt = new HashMap<Long, Integer>();
	setPutData(countSql.toString(), allAtt);
	Map<Long, Integer> right = new HashMap<Long, Integer>();
	setPutData(isRightsql.toString(), right);
	Map<Long, Integer> isWrongMap = new HashMap<Long, Integer>();
	setPutData(isWrong.toString(), isWrongMap);
	for (int i = 0; i < questions.size(); i++) {
	    QuestionView q = questions.get(i);
	    // A question with no rows in a map gets 0, so questions never answered still appear with
	    // zero counts.
	    int att = allAtt.get(q.getQuestionId()) == null ? 0 : allAtt.get(q.getQuestionId());
	    int right1 = right.get(q.getQuestionId()) == null ? 0 : right.get(q.getQuestionId());
	    int wrong = isWrongMap.get(q.getQuestionId()) == null ? 0 : isWrongMap.get(q.getQuestionId());
	    q.setMakeRightNum(right1);
	    q.setMakeWrongNum(wrong);
	    // With 8 chosen options, 6 right and 2 wrong, the scales come out as "75.00%" and
	    // "25.00%".
	    q.setMakeWrongScale(getRateValue(wrong, att));
	    q.setMakeRightScale(getRateValue(right1, att));
	    vlist.add(q);
	}
	return new PagingDataContainer(count, vlist);
    }

    /* (non-Javadoc)
     * @see com.taldalor.eams.nopaper.service.ExamQuestionService#statisticQuestionUsedSubsection(java.lang.String)
     */
    @Override
    public List<SubStatisticVO> statisticQuestionUsedSubsection(String subjectId) {
	StringBuffer sb = new StringBuffer();
	StringBuffer sb1 = new StringBuffer();
	List<SubStatisticVO> list = new ArrayList<SubStatisticVO>();
	// subjectId must be numeric; otherwise Long.parseLong throws NumberFormatException before any
	// query runs.
	long subjectIdLong = Long.parseLong(subjectId);
	long result = 0l;
	SubStatisticVO st = null;
	st = new SubStatisticVO();
	// The first band holds questions never used: min and max are both 0, and its count comes from
	// a separate query aliased q.
	sb1.append(" AND parentId is null AND q.examSubject.subjectId=").append(subjectIdLong);
	result = examQuestionRepository.statisticQuestionNotUsedSubsection(sb1.toString());
	st.setSubMinNumber(0);
	st.setSubMaxNumber(0);
	st.setResultNumber(result);
	st.setSubjectId(subjectId);
	list.add(st);
	sb.append(" AND parentId is null AND e.subjectId=").append(subjectIdLong);
	// Returns one usage count per used top-level question (parentId is null); these counts are
	// sorted into bands below.
	List<Long> arrays = examQuestionRepository.statisticQuestionUsedSubsection(sb.toString());

	st = new SubStatisticVO();
	// Bands are half-open, so a question used exactly 10 times falls in 0 to 10 and one used 11
	// times falls in 10 to 50.
	result = QuestionUsedSubsection(arrays, 0, 10);
	st.setSubMinNumber(0);
	st.setSubMaxNumber(10);
	st.setResultNumber(result);
	st.setSubjectId(subjectId);
	list.add(st);

	st = new SubStatisticVO();
	result = QuestionUsedSubsection(arrays, 10, 50);
	st.setSubMinNumber(10);
	st.setSubMaxNumber(50);
	st.setResultNumber(result);
	st.setSubjectId(subjectId);
	list.add(st);

	st = new SubStatisticVO();
	result = QuestionUsedSubsection(arrays, 50, 100);
	st.setSubMinNumber(50);
	st.setSubMaxNumber(100);
	st.setResultNumber(result);
	st.setSubjectId(subjectId);
	list.add(st);

	st = new SubStatisticVO();
	result = QuestionUsedSubsection(arrays, 100, 200);
	st.setSubMinNumber(100);
	st.setSubMaxNumber(200);
	st.setResultNumber(result);
	st.setSubjectId(subjectId);
	list.add(st);

	st = new SubStatisticVO();
	result = QuestionUsedSubsection(arrays, 200, 300);
	st.setSubMinNumber(200);
	st.setSubMaxNumber(300);
	st.setResultNumber(result);
	st.setSubjectId(subjectId);
	list.add(st);

	// 最后一段没有上限
	st = new SubStatisticVO();
	// max 0 means no upper bound, so every count above 300 lands here and SubMaxNumber is left
	// unset.
	result = QuestionUsedSubsection(arrays, 300, 0);
	st.setSubMinNumber(300);
	st.setResultNumber(result);
	st.setSubjectId(subjectId);
	list.add(st);

	return list;
    }

    /**
     * Counts the values in (min, max], or the values above min when max is 0; null input gives 0.
     * Values of 0 or less never fall in any band.
     */
    public long QuestionUsedSubsection(List<Long> arrays, int min, int max) {
	long count = 0L;
	if (null != arrays) {
	    if (max != 0) {
		for (int i = 0; i < arrays.size(); i++) {
		    Long value = arrays.get(i);
		    if (value > min && value <= max) count++;
		}
	    } else {
		for (int i = 0; i < arrays.size(); i++) {
		    long value1 = arrays.get(i);
		    if (value1 > min) count++;
		}
	    }
	}
	return count;
    }

    public void setPutData(String sql, Map<Long, Integer> map) {
	// Each row is expected to hold [questionId, count].
	List<Object[]> allList = commonRepository.findBySQL(sql);
	Object[] obj = null;
	for (int i = 0; i < allList.size(); i++) {
	    obj = allList.get(i);
	    // Values go through String.valueOf, so any numeric type the query returns parses. Rows
	    // with a null in either column are skipped, and a repeated id keeps the last row's count.
	    if (obj[0] != null && obj[1] != null) map.put(Long.parseLong(String.valueOf(obj[0])), Integer.parseInt(String.valueOf(obj[1])));
	}
    }

    public String getRateValue(int m, int total) {
	// Zero hits or zero total both give "0.00%", which also avoids dividing by zero.
	if (m == 0 || total == 0) { return "0.00%"; }
	DecimalFormat df = new DecimalFormat("##0.00");
	// For m = 1 and total = 3, 100 / 3 = 33.333… formats as "33.33".
	String value = df.format(((double) m) * 100 / (double) total);
	return value + "%";
    }

    /**
     * Prints getRateValue(12, 100), which is "12.00%", to standard error.
     */
    public static void main(String[] args) {
	ExamQuestionServiceImp t = new ExamQuestionServiceImp();
	System.err.println(t.getRateValue(12, 100));
    }

    @Override
    public List<Object[]> findAllBySql(String statisticSql) {
	// Passes the statement through unchanged to the repository's question query.
	return commonRepository.findExamQuestions(statisticSql);
    }

    @Override
    public List<Object[]> findSelectOPtionsBySql(String statisticSql) {
	// Passes the statement through unchanged to the repository's select-option query.
	return commonRepository.findExamSelectOptions(statisticSql);
    }
}
