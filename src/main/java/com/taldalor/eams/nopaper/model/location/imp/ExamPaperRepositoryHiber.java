/*
 * Stores, copies, finds and deletes exam papers together with their questions and answer options
 * through Hibernate, and picks papers at random for exams. Writes go parent first: a question is
 * saved, then its options are pointed at it and saved, and analysis questions recurse into their
 * sub-questions with the parent question and paper set on each child. The three clone methods
 * build a new, unsaved paper graph from a loaded one, which insertExamPaper or saveExamPapers then
 * writes. The random finders build HQL from a subject id, exam type and today's date, and some of
 * them widen a used-count bound round by round until a query returns rows. Several readers rebuild
 * paper, question and option lists by hand from joined rows by appending to the lists of the
 * loaded entities.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.exampaper.ExamAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamCalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamCaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamFillQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamJudgeQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamMultiSQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaperView;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.eams.nopaper.model.exampaper.ExamSingleSQuestion;
import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;
import com.taldalor.eams.nopaper.model.location.ExamPaperRepository;
import com.taldalor.eams.nopaper.model.question.CalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.FillQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;
import com.taldalor.eams.nopaper.service.imp.HtmlSelectServiceImp;
import com.taldalor.eams.nopaper.vo.ExamPaperManagerVO;
import com.taldalor.eams.sys.model.User;
import com.taldalor.teach.exam.CriterionPaperBuilder;
import com.taldalor.teach.exam.vo.ConditionVO;
import com.taldalor.util.DateUtil;
import com.taldalor.util.DesEncrypter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ExamPaperRepositoryHiber extends BaseHibernateRepository implements ExamPaperRepository {
	
	/**
	 * Injected by Spring and read only in findExtractPaper, where it turns each ConditionVO into
	 * HQL text plus bound values.
	 */
	@Autowired
	private CriterionPaperBuilder criterionPaperBuilder;
	
	/**
	 * Adds one to usedCount of every listed paper in a single bulk HQL update and returns the row
	 * count from executeUpdate. A null or empty list returns 0 without a query. One "(paperId=?)"
	 * clause is appended per paper and joined with "or", so two papers give "update ExamPaper set
	 * usedCount=usedCount+1 where (paperId=?) or (paperId=?)". A bulk HQL update does not go
	 * through session state, so ExamPaper objects already loaded keep their old usedCount.
	 */
	public int increaseUserCount(List<ExamPaper> examPapers) {
		if (examPapers == null || examPapers.isEmpty()) {
			return 0;
		}
		
		StringBuilder bud = new StringBuilder();
		bud.append("update ExamPaper set usedCount=usedCount+1");
		int len=examPapers.size();
		for (int i=0; i<len; i++) {
			// The first clause opens the where part and each later one is joined with "or", so no
			// operator dangles at either end.
			if (i==0) {
				bud.append(" where ");
			} else {
				bud.append(" or ");
			}
			bud.append("(paperId=?)");
		}
		
		Query query = getSession().createQuery(bud.toString());
		
		// Index i binds the i-th "?" appended by the loop above, so both loops must walk the list
		// in the same order.
		for (int i=0; i<len; i++) {
			query.setParameter(i, (Long)examPapers.get(i).getPaperId(), Hibernate.LONG);
		}
		
		return query.executeUpdate();
	}
	
	/**
	 * Saves the paper's top-level questions through saveExamQ, setting each question's paper
	 * first. The paper row itself is not saved here; it is only attached as each question's owner,
	 * and the questions list must be non-null.
	 */
	public void addExamPaerNew(ExamPaper pExamPaper) {
		List<ExamQuestion> questions = pExamPaper.getExamQuestions();
		int len = questions.size();
		for (int i=0; i<len; i++) {
			ExamQuestion question = questions.get(i);
			question.setExamPaper(pExamPaper);
			saveExamQ(question);
		}
	}
	
	/**
	 * Saves one question, then its options, then, for an ExamAnalysisQuestion, each sub-question
	 * by recursion to any depth. The question is saved before its options so each option points at
	 * a saved question. Null or empty option and sub-question lists are skipped.
	 */
	private void saveExamQ(ExamQuestion pExamQ) {
		HibernateTemplate hibernateTemplate = getHibernateTemplate();
		
		hibernateTemplate.saveOrUpdate(pExamQ);
		
		List<ExamSelectOption> options = pExamQ.getOptions();
		
		if (options != null && options.size() > 0) {
			for (int j=0; j<options.size(); j++) {
				ExamSelectOption selectOption = options.get(j);
				selectOption.setExamQuestion(pExamQ);
				hibernateTemplate.saveOrUpdate(selectOption);
			}
		}
		
		if (pExamQ instanceof ExamAnalysisQuestion) {
			ExamAnalysisQuestion analysisQuestion = (ExamAnalysisQuestion)pExamQ;
			List<ExamQuestion> subQuestions = analysisQuestion.getSubQuestions();
			if (subQuestions != null && subQuestions.size() > 0) {
				for (int i=0; i<subQuestions.size(); i++) {
					ExamQuestion subQuestion = subQuestions.get(i);
					
					// The paper is read from pExamQ, so it must already be set before recursing;
					// addExamPaerNew sets it on each top-level question, and each level passes it
					// down.
					subQuestion.setExamPaper(pExamQ.getExamPaper());
					subQuestion.setExamQuestion(pExamQ);
					
					saveExamQ(subQuestion);
				}
			}
		}
	}
	
	/**
	 * Saves the top-level questions in one batch, then walks the tree with insertQuestions to save
	 * options and link sub-questions. Any exception is printed and not rethrown, so the caller
	 * returns normally.
	 */
	public void addExamPaper(ExamPaper pExamPaper) {
		try {
			getHibernateTemplate().saveOrUpdateAll(pExamPaper.getExamQuestions());
			insertQuestions(pExamPaper.getExamQuestions(), null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the question tree through addQuestion, starting with no parent question. Unlike
	 * addExamPaper, any failure is wrapped in a RuntimeException and reaches the caller. The paper
	 * row itself is not saved here.
	 */
	public void insertExamPaper(ExamPaper pExamPaper) {
		try {
			addQuestion(pExamPaper, pExamPaper.getExamQuestions(), null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Recursively saves a list of questions. Each question is saved first, then its sub-questions
	 * (for an ExamAnalysisQuestion) with this question as their parent, then its options pointed
	 * at it. Parent question and paper are set only when pAnalysis is non-null, so top-level
	 * questions keep whatever paper they already carry. A null list returns at once. Each
	 * question's options must be non-null, because the loop iterates over them directly.
	 */
	public void addQuestion(ExamPaper pExamPaper, List<ExamQuestion> pExamQuestions,ExamQuestion pAnalysis, String pQuestionId){
		if(pExamQuestions == null)return;
        for(ExamQuestion examQuestion : pExamQuestions){
        	if (pAnalysis != null) {
        		examQuestion.setExamQuestion(pAnalysis);
        		examQuestion.setExamPaper(pExamPaper);
        	}
        	getHibernateTemplate().saveOrUpdate(examQuestion);
        	if(examQuestion instanceof ExamAnalysisQuestion){
        		ExamAnalysisQuestion asQuestion = (ExamAnalysisQuestion)examQuestion;
        		addQuestion(pExamPaper, asQuestion.getSubQuestions(), asQuestion, asQuestion.getQuestionId());
        	}
        	for(ExamSelectOption selectOption : examQuestion.getOptions()){
        		selectOption.setExamQuestion(examQuestion);
        		getHibernateTemplate().saveOrUpdate(selectOption);
        	}
        }
    }
	
	/**
	 * Second pass used by addExamPaper after the top-level questions are batch-saved. For each
	 * question it saves the options, recurses into sub-questions, and when pAnalysis is non-null
	 * sets the parent question and calls update.
	 */
	private void insertQuestions(List<ExamQuestion> pExamQuestions,ExamQuestion pAnalysis, String pQuestionId) {
		if (pExamQuestions == null) return;
		for (ExamQuestion examQuestion : pExamQuestions) {
			// This batch save does not set option.examQuestion, so the options must already point
			// at their question.
			getHibernateTemplate().saveOrUpdateAll(examQuestion.getOptions());
			if (examQuestion instanceof ExamAnalysisQuestion) {
				ExamAnalysisQuestion analysisQuestion = (ExamAnalysisQuestion)examQuestion;
				insertQuestions(analysisQuestion.getSubQuestions(), analysisQuestion, analysisQuestion.getQuestionId());
			}
			if (pAnalysis != null) {
        		examQuestion.setExamQuestion(pAnalysis);
        		getHibernateTemplate().update(examQuestion);
        	}
		}
	}
	
	/**
	 * Clones pExamPaper with copy ids recorded, writes the clone's question tree through
	 * insertExamPaper, and returns the clone.
	 */
	public ExamPaper addExamPaperGetCopyId(ExamPaper pExamPaper) {
		ExamPaper examPaper = cloneExamPaperAndCopyId(pExamPaper);
		insertExamPaper(examPaper);
		return examPaper;
	}
	
	/**
	 * Builds an unsaved copy of a paper. Header fields are copied and copyPaperId is set to the
	 * source paperId. Each top-level question is recreated as a new object of the same subtype,
	 * and each option as a new object with order, answer flag, content, letter and type.
	 * Sub-questions of case and calc analysis questions are shared rather than recreated: the
	 * source objects get their ids reset to 0 and are added to the new parent, so the source
	 * paper's sub-questions are changed too.
	 */
	public ExamPaper cloneRecoverExamPaper(ExamPaper pExamPaper) {
		ExamPaper examPaper = new ExamPaper();
		examPaper.setEndDate(pExamPaper.getEndDate());
		examPaper.setSubjectId(pExamPaper.getSubjectId());
		examPaper.setSubjectName(pExamPaper.getSubjectName());
		examPaper.setGroupTempId(pExamPaper.getGroupTempId());
		examPaper.setGroupTempName(pExamPaper.getGroupTempName());
		examPaper.setOperTime(pExamPaper.getOperTime());
		examPaper.setOperUserName(pExamPaper.getOperUserName());
		examPaper.setPaperGrade(pExamPaper.getPaperGrade());
		examPaper.setPaperMinute(pExamPaper.getPaperMinute());
		examPaper.setUsedCount(pExamPaper.getUsedCount());
		examPaper.setCopyPaperId(pExamPaper.getPaperId());
		
		List<ExamQuestion> papers = pExamPaper.getExamQuestions();
		List<ExamQuestion> examQuestions = new ArrayList<ExamQuestion>();
		for (int i=0; i<papers.size(); i++) {
			ExamQuestion paper_question = papers.get(i);
			
			ExamQuestion examQ = null;
			// Any question that none of the first five checks matches becomes an ExamFillQuestion.
			if (paper_question instanceof ExamSingleSQuestion) {
				examQ = new ExamSingleSQuestion();
			} else if (paper_question instanceof ExamMultiSQuestion) {
				examQ = new ExamMultiSQuestion();
			} else if (paper_question instanceof ExamJudgeQuestion) {
				examQ = new ExamJudgeQuestion();
			} else if (paper_question instanceof ExamCaseAnalysisQuestion) {
				examQ = new ExamCaseAnalysisQuestion();
			} else if (paper_question instanceof ExamCalcAnalysisQuestion) {
				examQ = new ExamCalcAnalysisQuestion();
			} else {
				examQ = new ExamFillQuestion();
			}
			examQ.setDifficultQuot(paper_question.getDifficultQuot());
			examQ.setQuestionPoint(paper_question.getQuestionPoint());
			examQ.setQuestionTitle(paper_question.getQuestionTitle());
			examQ.setRefNo(paper_question.getRefNo());
			examQ.setSection(paper_question.getSection());
			examQ.setSubjectId(paper_question.getSubjectId());
			examQ.setExamPaper(examPaper);
			examQ.setQuestionId(paper_question.getQuestionId());
			
			// The shared sub-questions and their options get id 0, so they no longer carry the ids
			// of the source rows.
			if (paper_question instanceof ExamCaseAnalysisQuestion) {
				ExamCaseAnalysisQuestion analysis_q = (ExamCaseAnalysisQuestion)examQ;
				List<ExamQuestion> oldSubQ = ((ExamCaseAnalysisQuestion) paper_question).getSubQuestions();
				for (ExamQuestion subQuestion : oldSubQ) {
					subQuestion.setExamQuestId(0);
					
					for (ExamSelectOption option : subQuestion.getOptions()) {
						option.setOptionId(0);
					}
					
					analysis_q.getSubQuestions().add(subQuestion);
				}
			} else if (paper_question instanceof ExamCalcAnalysisQuestion) {
				ExamCalcAnalysisQuestion calcQuestion = (ExamCalcAnalysisQuestion)examQ;
				List<ExamQuestion> oldSubQ = ((ExamCalcAnalysisQuestion) paper_question).getSubQuestions();
				for (ExamQuestion subQuestion : oldSubQ) {
					subQuestion.setExamQuestId(0);
					
					for (ExamSelectOption option : subQuestion.getOptions()) {
						option.setOptionId(0);
					}
					
					calcQuestion.getSubQuestions().add(subQuestion);
				}
			}
			
			List<ExamSelectOption> selectOptions = paper_question.getOptions();
			List<ExamSelectOption> selectOptionsNew = new ArrayList<ExamSelectOption>();
			
			// Null or empty source options give the copy an empty list, never null.
			if (selectOptions != null && selectOptions.size() > 0) {
				for (int j=0; j<selectOptions.size(); j++) {
					ExamSelectOption option = selectOptions.get(j);
					
					ExamSelectOption option_new = new ExamSelectOption();
					
					option_new.setExamOptionOrder(option.getExamOptionOrder());
			        option_new.setExamQuestion(examQ);
			        option_new.setIsAnswer(option.getIsAnswer());
			        option_new.setOptionContent(option.getOptionContent());
			        option_new.setOptionLetter(option.getOptionLetter());
			        option_new.setOptionType(option.getOptionType());
			        
			        selectOptionsNew.add(option_new);
				}
			}
			
			examQ.setOptions(selectOptionsNew);
			
			examQuestions.add(examQ);
		}
		examPaper.setExamQuestions(examQuestions);
		
		return examPaper;
	}
	
	/**
	 * Makes the same copy as cloneRecoverExamPaper, but also records where each part came from:
	 * copyExamQuestId on questions and sub-questions and copyOptionId on options. Unlike the other
	 * two clones, each source question's options list must be non-null, because it is iterated
	 * without a check.
	 */
	public ExamPaper cloneExamPaperAndCopyId(ExamPaper pExamPaper) {
		ExamPaper examPaper = new ExamPaper();
		examPaper.setEndDate(pExamPaper.getEndDate());
		examPaper.setSubjectId(pExamPaper.getSubjectId());
		examPaper.setSubjectName(pExamPaper.getSubjectName());
		examPaper.setGroupTempId(pExamPaper.getGroupTempId());
		examPaper.setGroupTempName(pExamPaper.getGroupTempName());
		examPaper.setOperTime(pExamPaper.getOperTime());
		examPaper.setOperUserName(pExamPaper.getOperUserName());
		examPaper.setPaperGrade(pExamPaper.getPaperGrade());
		examPaper.setPaperMinute(pExamPaper.getPaperMinute());
		examPaper.setUsedCount(pExamPaper.getUsedCount());
		examPaper.setCopyPaperId(pExamPaper.getPaperId());
		
		List<ExamQuestion> papers = pExamPaper.getExamQuestions();
		List<ExamQuestion> examQuestions = new ArrayList<ExamQuestion>();
		for (int i=0; i<papers.size(); i++) {
			ExamQuestion paper_question = papers.get(i);
			
			ExamQuestion examQ = null;
			if (paper_question instanceof ExamSingleSQuestion) {
				examQ = new ExamSingleSQuestion();
			} else if (paper_question instanceof ExamMultiSQuestion) {
				examQ = new ExamMultiSQuestion();
			} else if (paper_question instanceof ExamJudgeQuestion) {
				examQ = new ExamJudgeQuestion();
			} else if (paper_question instanceof ExamCaseAnalysisQuestion) {
				examQ = new ExamCaseAnalysisQuestion();
			} else if (paper_question instanceof ExamCalcAnalysisQuestion) {
				examQ = new ExamCalcAnalysisQuestion();
			} else {
				examQ = new ExamFillQuestion();
			}
			examQ.setDifficultQuot(paper_question.getDifficultQuot());
			examQ.setQuestionPoint(paper_question.getQuestionPoint());
			examQ.setQuestionTitle(paper_question.getQuestionTitle());
			examQ.setRefNo(paper_question.getRefNo());
			examQ.setSection(paper_question.getSection());
			examQ.setSubjectId(paper_question.getSubjectId());
			examQ.setExamPaper(examPaper);
			examQ.setQuestionId(paper_question.getQuestionId());
			examQ.setCopyExamQuestId(paper_question.getExamQuestId());
			
			if (paper_question instanceof ExamCaseAnalysisQuestion) {
				ExamCaseAnalysisQuestion analysis_q = (ExamCaseAnalysisQuestion)examQ;
				List<ExamQuestion> oldSubQ = ((ExamCaseAnalysisQuestion) paper_question).getSubQuestions();
				for (ExamQuestion subQuestion : oldSubQ) {
					// The old id is stored in copyExamQuestId before it is reset to 0. Swapping
					// these two calls would store 0.
					subQuestion.setCopyExamQuestId(subQuestion.getExamQuestId());
					subQuestion.setExamQuestId(0);
					
					for (ExamSelectOption option : subQuestion.getOptions()) {
						option.setCopyOptionId(option.getOptionId());
						option.setOptionId(0);
					}
					
					analysis_q.getSubQuestions().add(subQuestion);
				}
			} else if (paper_question instanceof ExamCalcAnalysisQuestion) {
				ExamCalcAnalysisQuestion calcQuestion = (ExamCalcAnalysisQuestion)examQ;
				List<ExamQuestion> oldSubQ = ((ExamCalcAnalysisQuestion) paper_question).getSubQuestions();
				for (ExamQuestion subQuestion : oldSubQ) {
					subQuestion.setCopyExamQuestId(subQuestion.getExamQuestId());
					subQuestion.setExamQuestId(0);
					
					for (ExamSelectOption option : subQuestion.getOptions()) {
						option.setCopyOptionId(option.getOptionId());
						option.setOptionId(0);
					}
					
					calcQuestion.getSubQuestions().add(subQuestion);
				}
			}
			
			List<ExamSelectOption> selectOptions = paper_question.getOptions();
			List<ExamSelectOption> selectOptionsNew = new ArrayList<ExamSelectOption>();
			for (int j=0; j<selectOptions.size(); j++) {
				ExamSelectOption option = selectOptions.get(j);
				
				ExamSelectOption option_new = new ExamSelectOption();
				
				option_new.setExamOptionOrder(option.getExamOptionOrder());
		        option_new.setExamQuestion(examQ);
		        option_new.setIsAnswer(option.getIsAnswer());
		        option_new.setOptionContent(option.getOptionContent());
		        option_new.setOptionLetter(option.getOptionLetter());
		        option_new.setOptionType(option.getOptionType());
		        option_new.setCopyOptionId(option.getOptionId());
		        
		        selectOptionsNew.add(option_new);
			}
			
			examQ.setOptions(selectOptionsNew);
			
			examQuestions.add(examQ);
		}
		examPaper.setExamQuestions(examQuestions);
		
		return examPaper;
	}

	/**
	 * Plain lookup by primary key; returns null when no row has this id.
	 */
	public ExamPaper findById(long paperId) {
		return (ExamPaper) getHibernateTemplate().get(ExamPaper.class, paperId);
	}

	/**
	 * Picks one random paper of the subject whose usedCount is null or below maxUsedCount, or
	 * returns null when none match. For "normalExam" it requires isFreePaper null or 2, blankOut
	 * '1' and an endDate on or after today. Any other examType requires isFreePaper 1 and today
	 * inside the free date range. maxUsedCount must parse as a long after trimming. Dates are
	 * compared as "yyyy-MM-dd" strings.
	 */
	public ExamPaper findRandExamPaper(long subjectId, String maxUsedCount, String examType) {
		String expression = HtmlSelectServiceImp.getSystemParameterValue("ONLY_USE_TODAY_PAPER");
		String currentDate = DateUtil.getCurrDateStr("yyyy-MM-dd");
		String only_today_paper = "";
		String free_require = "";
		String not_free_require = "";
		String free_start = "";
		String condition_topall = " where 1=1 ";
		if("normalExam".equals(examType)){
			condition_topall += " and (e.isFreePaper is null or e.isFreePaper=2) and blankOut='1' ";
			not_free_require = new StringBuilder(" and e.endDate >= '").append(currentDate).append("'").toString();
		}else{
			condition_topall += " and e.isFreePaper=1 ";
			free_start = new StringBuilder(" and '").append(currentDate).append("' between e.freeBeginDate and e.freeEndDate  ").toString();
		}
		
		// With ONLY_USE_TODAY_PAPER set to "Yes", this appends the same "endDate >= today" filter
		// that not_free_require already holds for normal exams.
		if ("Yes".equals(expression) && "normalExam".equals(examType)) {
			only_today_paper = new StringBuilder(" and e.endDate >= '").append(currentDate).append("' ").toString();
		}
		String hql = "from ExamPaper as e " + condition_topall
				+ " and e.examSubject.subjectId=" + subjectId + (only_today_paper) + not_free_require + (free_start)
				+ " and ((e.usedCount is null) or (e.usedCount < ?)) order by rand()";
		Query query = getSession().createQuery(hql);
		query.setParameter(0, Long.valueOf(maxUsedCount.trim()));
		query.setFirstResult(0);
		query.setMaxResults(1);
		List paperResult = query.list();
		if (paperResult.size() > 0) {
			return (ExamPaper) paperResult.get(0);
		}

		return null;
	}

	/**
	 * Picks one random paper while favouring the least-used ones, in three rounds. Round one takes
	 * any paper never used (usedCount null). Round two takes one with usedCount below the
	 * subject's highest usedCount (floored at 1) and below maxUsedCount. Round three allows up to
	 * that highest count. For example, with a highest count of 3 and maxUsedCount "5", round two
	 * picks among counts 0 to 2 and round three among 0 to 3. Returns null if every round is
	 * empty.
	 */
	public ExamPaper findRandExamPaperWithAverage(long subjectId,
			String maxUsedCount, String examType) {
		String expression = HtmlSelectServiceImp.getSystemParameterValue("ONLY_USE_TODAY_PAPER");
		String currentDate = DateUtil.getCurrDateStr("yyyy-MM-dd");
		String only_today_paper = "";
		// This filter keeps endDate on or before today while not_free_require keeps it on or
		// after, so for normal exams with the parameter set only papers ending today pass.
		if ("Yes".equals(expression) && "normalExam".equals(examType)) {
			only_today_paper = new StringBuilder(" and e.endDate <= '")
					.append(currentDate).append("' ").toString();
		}
		String condition_topall = " where 1=1 ";
		String free_require = "";
		String not_free_require = "";
		String free_start = "";
		if("normalExam".equals(examType)){
			condition_topall += " and (e.isFreePaper is null or e.isFreePaper=2 ) and blankOut='1' ";
			not_free_require = new StringBuilder(" and e.endDate >= '").append(currentDate).append("'").toString();
		}else{
			condition_topall += " and e.isFreePaper=1 ";
			free_start = new StringBuilder(" and '").append(currentDate).append("' between e.freeBeginDate and e.freeEndDate  ").toString();
		}
		Long maxUsed = new Long(1l);
		String hql_usedCount = null;
		
		{
			String hql = "from ExamPaper as e " + condition_topall
					+ " and e.examSubject.subjectId=" + subjectId + (only_today_paper) + not_free_require + (free_start)
					+ "and e.usedCount is null order by rand()";
			Query query = getSession().createQuery(hql);
			query.setFirstResult(0);
			query.setMaxResults(1);
			List paperResult = query.list();
			
			if (paperResult.size() > 0) {
				return (ExamPaper) paperResult.get(0);
			}
		}
		
		{
			String hql_used = "select max(usedCount) from ExamPaper as e "
					+ condition_topall + " and e.examSubject.subjectId=? "
					+ (only_today_paper) + not_free_require + (free_start);
			// The list holds the single max value. A max over no rows is null, which the check
			// below turns into 1.
			List tempList1 = getHibernateTemplate().find(hql_used,
					new Long(subjectId));
			if (tempList1 != null) {
				maxUsed = (Long) tempList1.get(0);
				// The floor of 1 means round two's "usedCount < 1" admits only count 0 when no
				// paper has been used more than once.
				if ((maxUsed == null) || (maxUsed <= 1)) {
					maxUsed = new Long(1);
				}
			}
			
			{
				String hql = "from ExamPaper as e " + condition_topall
						+ " and e.examSubject.subjectId=" + subjectId
						+ (only_today_paper) + not_free_require + (free_start) + "and (e.usedCount < "
						+ maxUsed + " )" + " " + " and e.usedCount < ?"
						+ " order by rand() ";
				Query query_pre = getSession().createQuery(hql);
				query_pre.setParameter(0, Long.valueOf(maxUsedCount.trim()));
				query_pre.setFirstResult(0);
				query_pre.setMaxResults(1);
				List pre_paperResult = query_pre.list();
				if (pre_paperResult.size() > 0) {
					return (ExamPaper) pre_paperResult.get(0);
				}
			}
		}
		
		{
			// Widening the bound to maxUsed+1 lets papers at the current highest count qualify,
			// still capped by maxUsedCount.
			String hql = "from ExamPaper as e " + condition_topall
					+ " and e.examSubject.subjectId=" + subjectId + (only_today_paper) + not_free_require + (free_start)
					+ "and (e.usedCount < "
					+ (maxUsed + 1)
					+ " )"
					+ " "
					+ " and e.usedCount < ?"
					+ " order by rand() ";
			Query query = getSession().createQuery(hql);
			query.setParameter(0, Long.valueOf(maxUsedCount.trim()));
			query.setFirstResult(0);
			query.setMaxResults(1);
			List paperResult = query.list();

			if (paperResult.size() > 0) {
				return (ExamPaper) paperResult.get(0);
			}
		}
		
		return null;
	}

	/**
	 * Version of findRandExamPaperWithAverage that returns several papers. Each of the same three
	 * rounds fetches up to limit random papers, then reloads them with their questions through
	 * findAllToCreatAnswerPaper using an "in (...)" list of their ids. Here the caller supplies
	 * currentDate: when non-null it keeps papers with no endDate or one on or after it. For other
	 * exam types it is also placed in the free-range filter. Returns null, not an empty list, when
	 * all rounds find nothing.
	 */
	public List<ExamPaper> findRandExamPapersWithAverage(long subjectId,
			String maxUsedCount, String examType, String currentDate, int limit) {
		String only_today_paper = "";
		if (currentDate != null) {
			only_today_paper = new StringBuilder(
					" and ((e.endDate is null) or (e.endDate >= '")
					.append(currentDate).append("')) ").toString();
		}
		String condition_topall = " where 1=1 ";
		String free_start = "";
		if("normalExam".equals(examType)){
			condition_topall += " and (e.isFreePaper is null or e.isFreePaper=2 ) and blankOut='1' ";
		}else{
			condition_topall += " and e.isFreePaper=1 ";
			free_start = new StringBuilder(" and '").append(currentDate).append("' between e.freeBeginDate and e.freeEndDate  ").toString();
		}
		Long maxUsed = new Long(1);
		String hql_usedCount = null;

		{
			String hql = "from ExamPaper as e " + condition_topall
					+ " and e.examSubject.subjectId=" + subjectId
					+ (only_today_paper) + (free_start) + " and e.usedCount is null order by rand()";
			List<ExamPaper> pre_paperResult = findHql(hql, limit);
			if (pre_paperResult.size() > 0) {
				// Joins the ids with commas: papers 7 and 9 give "7,9" and the condition " and
				// a.examPaper.paperId in (7,9) ".
				String ids = "";
				for(int i = 0; i < pre_paperResult.size(); i++) {
					if(ids.length() == 0){
						ids += pre_paperResult.get(i).getPaperId();
					} else {
						ids += "," + pre_paperResult.get(i).getPaperId();
					}
				}
				// The reload selects from ExamQuestion, so only papers with at least one question
				// come back, in that query's order rather than the random order.
				return findAllToCreatAnswerPaper(
						new StringBuilder(" and a.examPaper.paperId in (").append(ids).append(") ").toString(),
						true,0);
			}
		}

		{
			String hql_used = "select max(usedCount) from ExamPaper as e "
					+ condition_topall + " and e.examSubject.subjectId=? "
					+ (only_today_paper) + (free_start);
			List tempList1 = getHibernateTemplate().find(hql_used,
					new Long(subjectId));
			// find returns a list, so this branch runs and takes the max from its first element.
			if (tempList1 != null) {
				maxUsed = (Long) tempList1.get(0);
				if ((maxUsed == null) || (maxUsed <= 1)) {
					maxUsed = new Long(1);
				}
			}

			{
				String hql = "from ExamPaper as e " + condition_topall
						+ " and e.examSubject.subjectId=" + subjectId
						+ (only_today_paper) + (free_start)
						+ "and (e.usedCount < " + (maxUsed) + " )" + " "
						+ " and e.usedCount < ?"
						+ " order by rand() ";
				List<ExamPaper> pre_paperResult = findHql(hql, limit, Long.valueOf(maxUsedCount.trim()));
				if (pre_paperResult.size() > 0) {
					String ids = "";
					for(int i = 0; i < pre_paperResult.size(); i++) {
						if(ids.length() == 0){
							ids += pre_paperResult.get(i).getPaperId();
						} else {
							ids += "," + pre_paperResult.get(i).getPaperId();
						}
					}
					return findAllToCreatAnswerPaper(
							new StringBuilder(" and a.examPaper.paperId in (").append(ids).append(") ").toString(),
							true,0);
				}
			}
		}

		{
			String hql = "from ExamPaper as e " + condition_topall
					+ " and e.examSubject.subjectId=" + subjectId
					+ (only_today_paper) + (free_start) + "and (e.usedCount < "
					+ (maxUsed + 1) + " )" + " " + " and e.usedCount < ?"
					+ " order by rand() ";
			List<ExamPaper> paperResult = findHql(hql, limit, Long.valueOf(maxUsedCount.trim()));
			if (paperResult.size() > 0) {
				String ids = "";
				for(int i = 0; i < paperResult.size(); i++) {
					if(ids.length() == 0){
						ids += paperResult.get(i).getPaperId();
					} else {
						ids += "," + paperResult.get(i).getPaperId();
					}
				}
				return findAllToCreatAnswerPaper(
						new StringBuilder(" and a.examPaper.paperId in (").append(ids).append(") ").toString(),
						true,0);
			}
		}

		return null;
	}
	
	/**
	 * Runs a parameterless HQL query inside a HibernateTemplate callback and returns at most size
	 * rows from the start.
	 */
	private List<ExamPaper> findHql(final String hql,final int size){
		return getHibernateTemplate().executeFind(new HibernateCallback<List<ExamPaper>>() {

			public List<ExamPaper> doInHibernate(Session session)
					throws HibernateException, SQLException {
				Query query = session.createQuery(hql);
				query.setFirstResult(0);
				query.setMaxResults(size);
				return query.list();
			}
		});
	}
	
	/**
	 * Same as the overload above, but binds params by position: params[i] fills the i-th "?" in
	 * hql.
	 */
	private List<ExamPaper> findHql(final String hql, final int size, final Object... params){
		return getHibernateTemplate().executeFind(new HibernateCallback<List<ExamPaper>>() {

			public List<ExamPaper> doInHibernate(Session session)
					throws HibernateException, SQLException {
				Query query = session.createQuery(hql);
				for (int i = 0; i < params.length; i++) {
					query.setParameter(i, params[i]);
				}
				query.setFirstResult(0);
				query.setMaxResults(size);
				return query.list();
			}
		});
	}
	/**
	 * Deletes the options of each top-level question, then the questions, then the paper, so child
	 * rows go before the rows they point at. Sub-questions held by analysis questions are not
	 * visited here.
	 */
	public void deleteExamPaper(ExamPaper pExamPaper) {
		List<ExamQuestion> questions = pExamPaper.getExamQuestions();
		for(ExamQuestion q : questions){
			getHibernateTemplate().deleteAll(q.getOptions());
		}
		getHibernateTemplate().deleteAll(questions);
		getHibernateTemplate().delete(pExamPaper);
	}
	
	/**
	 * Performs the same steps, in the same order, as deleteExamPaper(ExamPaper).
	 */
	public void deleteCdExamPaper(ExamPaper pExamPaper) {
		List<ExamQuestion> questions =  pExamPaper.getExamQuestions();
		for(ExamQuestion q : questions){
			getHibernateTemplate().deleteAll(q.getOptions());
		}
		getHibernateTemplate().deleteAll(questions);
		getHibernateTemplate().delete(pExamPaper);
	}

	/**
	 * condition is appended after "where 1=1" as given, so it must be empty or begin with " and".
	 */
	public List<ExamPaperView> findAll(String condition) {
		return getHibernateTemplate().find("from ExamPaperView where 1=1 "+condition);
	}

	@Override
	public List<ExamPaper> findAllExamPapers(String condition) {
		return findAllNewExamPapers(condition);
	}
	/**
	 * Rebuilds papers from one query over options, where each row is (option, question, paper).
	 * Each option is appended to its question's options. A question is appended to its paper's
	 * list when its id differs from the previous row's, and a paper joins the result on the same
	 * rule. Rows must therefore arrive grouped by question and paper. Questions without options
	 * never appear. Rows (o1,q1,p1),(o2,q1,p1),(o3,q2,p1) give one paper with q1[o1,o2] and
	 * q2[o3].
	 */
	public List<ExamPaper> findAllNewExamPapers(String condition){
		List<ExamPaper> papers = new ArrayList<ExamPaper>();
		List results = getHibernateTemplate().find("select e, e.examQuestion, e.examQuestion.examPaper from ExamSelectOption e where 1=1 " +condition);
		long pre_question_id = 0;
		long pre_paper_id = 0;
		for (int i=0; i<results.size(); i++) {
			Object[] objs = (Object[])results.get(i);
			ExamSelectOption selectOption = (ExamSelectOption)objs[0];
			ExamQuestion question = (ExamQuestion)objs[1];
			ExamPaper paper = (ExamPaper)objs[2];
			
			selectOption.getExamQuestion().getOptions().add(selectOption);
			if (question.getExamQuestId() != pre_question_id) {
				pre_question_id = question.getExamQuestId();
				question.getExamPaper().getExamQuestions().add(question);
			}
			if (paper.getPaperId() != pre_paper_id) {
				pre_paper_id = paper.getPaperId();
				papers.add(paper);
			}
		}
		return papers;
	}
	
	/**
	 * String overload; paperId must parse as a long, otherwise Long.valueOf throws
	 * NumberFormatException.
	 */
	public ExamPaper findById(String paperId) {
		return (ExamPaper) getHibernateTemplate().get(ExamPaper.class, Long.valueOf(paperId));
	}

	public void updateExamPaper(ExamPaper pExamPaper) {
		getHibernateTemplate().update(pExamPaper);
	}
	
	/**
	 * Saves the top-level questions, then each one's options. The paper row and sub-questions are
	 * not saved, and no parent links are set, so they must already be in place.
	 */
	public void saveExamPaper(ExamPaper pExamPaper) {
		getHibernateTemplate().saveOrUpdateAll(pExamPaper.getExamQuestions());
		for(ExamQuestion q : pExamPaper.getExamQuestions()){
			getHibernateTemplate().saveOrUpdateAll(q.getOptions());
		}
	}
	
	/**
	 * Third copy variant, identical to cloneRecoverExamPaper except that copyPaperId is not set,
	 * so the copy keeps no link to its source paper.
	 */
	public ExamPaper cloneExamPaper(ExamPaper pExamPaper) {
		ExamPaper examPaper = new ExamPaper();
		examPaper.setEndDate(pExamPaper.getEndDate());
		examPaper.setSubjectId(pExamPaper.getSubjectId());
		examPaper.setSubjectName(pExamPaper.getSubjectName());
		examPaper.setGroupTempId(pExamPaper.getGroupTempId());
		examPaper.setGroupTempName(pExamPaper.getGroupTempName());
		examPaper.setOperTime(pExamPaper.getOperTime());
		examPaper.setOperUserName(pExamPaper.getOperUserName());
		examPaper.setPaperGrade(pExamPaper.getPaperGrade());
		examPaper.setPaperMinute(pExamPaper.getPaperMinute());
		examPaper.setUsedCount(pExamPaper.getUsedCount());
		
		List<ExamQuestion> papers = pExamPaper.getExamQuestions();
		List<ExamQuestion> examQuestions = new ArrayList<ExamQuestion>();
		for (int i=0; i<papers.size(); i++) {
			ExamQuestion paper_question = papers.get(i);
			
			ExamQuestion examQ = null;
			if (paper_question instanceof ExamSingleSQuestion) {
				examQ = new ExamSingleSQuestion();
			} else if (paper_question instanceof ExamMultiSQuestion) {
				examQ = new ExamMultiSQuestion();
			} else if (paper_question instanceof ExamJudgeQuestion) {
				examQ = new ExamJudgeQuestion();
			} else if (paper_question instanceof ExamCaseAnalysisQuestion) {
				examQ = new ExamCaseAnalysisQuestion();
			} else if (paper_question instanceof ExamCalcAnalysisQuestion) {
				examQ = new ExamCalcAnalysisQuestion();
			} else {
				examQ = new ExamFillQuestion();
			}
			examQ.setDifficultQuot(paper_question.getDifficultQuot());
			examQ.setQuestionPoint(paper_question.getQuestionPoint());
			examQ.setQuestionTitle(paper_question.getQuestionTitle());
			examQ.setRefNo(paper_question.getRefNo());
			examQ.setSection(paper_question.getSection());
			examQ.setSubjectId(paper_question.getSubjectId());
			examQ.setExamPaper(examPaper);
			examQ.setQuestionId(paper_question.getQuestionId());
			
			if (paper_question instanceof ExamCaseAnalysisQuestion) {
				ExamCaseAnalysisQuestion analysis_q = (ExamCaseAnalysisQuestion)examQ;
				List<ExamQuestion> oldSubQ = ((ExamCaseAnalysisQuestion) paper_question).getSubQuestions();
				for (ExamQuestion subQuestion : oldSubQ) {
					subQuestion.setExamQuestId(0);
					
					for (ExamSelectOption option : subQuestion.getOptions()) {
						option.setOptionId(0);
					}
					
					analysis_q.getSubQuestions().add(subQuestion);
				}
			} else if (paper_question instanceof ExamCalcAnalysisQuestion) {
				ExamCalcAnalysisQuestion calcQuestion = (ExamCalcAnalysisQuestion)examQ;
				List<ExamQuestion> oldSubQ = ((ExamCalcAnalysisQuestion) paper_question).getSubQuestions();
				for (ExamQuestion subQuestion : oldSubQ) {
					subQuestion.setExamQuestId(0);
					
					for (ExamSelectOption option : subQuestion.getOptions()) {
						option.setOptionId(0);
					}
					
					calcQuestion.getSubQuestions().add(subQuestion);
				}
			}
			
			List<ExamSelectOption> selectOptions = paper_question.getOptions();
			List<ExamSelectOption> selectOptionsNew = new ArrayList<ExamSelectOption>();
			
			if (selectOptions != null && selectOptions.size() > 0) {
				for (int j=0; j<selectOptions.size(); j++) {
					ExamSelectOption option = selectOptions.get(j);
					
					ExamSelectOption option_new = new ExamSelectOption();
					
					option_new.setExamOptionOrder(option.getExamOptionOrder());
			        option_new.setExamQuestion(examQ);
			        option_new.setIsAnswer(option.getIsAnswer());
			        option_new.setOptionContent(option.getOptionContent());
			        option_new.setOptionLetter(option.getOptionLetter());
			        option_new.setOptionType(option.getOptionType());
			        
			        selectOptionsNew.add(option_new);
				}
			}
			
			examQ.setOptions(selectOptionsNew);
			
			examQuestions.add(examQ);
		}
		examPaper.setExamQuestions(examQuestions);
		
		return examPaper;
	}
	
	/**
	 * Copies the papers at global positions start to end-1: each is cloned, written with
	 * insertExamPaper, and then the progress bar named by the UpgradeExamPaper's bar id is moved.
	 * Progress runs from 25 to 95 as 25 + round((k+1)/total*70); with total 200 and k 99 that is
	 * 25+35 = 60. Index h walks the VO list from 0 while k tracks the global position, so the list
	 * must hold exactly this range. Returns false for a null VO or on any exception (printed),
	 * true otherwise; papers written before a failure are not undone here.
	 */
	public boolean saveExamPapers(ExamPaperManagerVO pManagerVO, int start, int end, int total) {
		// 在调用方（服务层）的事务中保存，不另开事务、不关闭其会话
		boolean ret = false;
		
		if (pManagerVO != null) {
			try {
				List<ExamPaper> papers = pManagerVO.getExamPapers();
				
				for (int k=start, h=0; k<end; k++, h++) {
					insertExamPaper(cloneExamPaper(papers.get(h)));
					int count = (int) Math.round((double) (k + 1) / total * 70);
					int barid = 25;
					barid = barid + count;
					BarProcess.setProgress(pManagerVO.getUpgradeExamPaper().getBarId(), barid);
					// The 10 ms pause per paper adds about 3 seconds over 298 papers.
					Thread.sleep(10);
				}
				
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		}
		
		return ret;
	}
	/**
	 * Prints the progress arithmetic for 298 items using base 20 rather than the 25 used in
	 * saveExamPapers; it does not touch the database.
	 */
	public static void main(String[] args) {
		for (int k=0; k<298; k++) {
			int count = (int) Math.round((double) (k + 1) / 298 * 70);
			System.out.println(count+"---"+((double) (k + 1) / 298)+"----"+((double) (k + 1) / 298 * 70));
			int barid = 20;
			barid = barid + count;
			System.out.println(barid);
			System.out.println();
		}
	}

	/**
	 * Runs the same query as findAll, but through the current session's createQuery instead of the
	 * template.
	 */
	@Override
	public List<ExamPaperView> findExamPapersNotPager(String condition) {
		return getSession().createQuery("from ExamPaperView where 1=1 "+condition).list();
	}
	
	/**
	 * pageNo counts from 1: page 3 with size 20 starts at row 40.
	 */
	@Override
	public List<ExamPaperView> findPageExamPapers(String condition,int pageNo,int pageSize) {
		Query q=getSession().createQuery("from ExamPaperView where 1=1 "+condition);
		q.setFirstResult((pageNo-1)*pageSize);
		q.setMaxResults(pageSize);
		return q.list();
	}

	/**
	 * condition must use the alias q. The Long count is narrowed to int, and an empty result gives
	 * 0.
	 */
	@Override
	public int findCountExamPapers(String condition) {
		List countlist = getHibernateTemplate().find("select count(*) as count from ExamPaper as q where 1=1 "+condition);
		if (countlist.size() > 0) {
			return ((Long)countlist.get(0)).intValue();	
		}
		return 0;
	}
	
	/**
	 * When ifOnlyCreate is true, loads the paper with two queries and fills its lists by hand.
	 * First every question of the paper is appended to its paper's question list; then every
	 * option is appended to its question's options. The paper comes only from question rows, so a
	 * paper with no questions returns null. Sub-questions land in the paper's list alongside
	 * top-level ones. When false, this is a plain findById.
	 */
	public ExamPaper findById(long paperId,boolean ifOnlyCreate) {
		if(ifOnlyCreate){
			List<Object[]> lstQuestions=(List)getHibernateTemplate().find("select a,a.examPaper from ExamQuestion a where a.examPaper.paperId = ?", paperId);
			ExamPaper paper=null;
			for (Object[] objects2 : lstQuestions) {
				paper = (ExamPaper)objects2[1];
				ExamQuestion q = (ExamQuestion)objects2[0];
				q.getExamPaper().getExamQuestions().add(q);
			}
			List<Object[]> listOption=(List)getHibernateTemplate().find("select a,a.examQuestion from ExamSelectOption a where a.examQuestion.examPaper.paperId = ?", paperId);
			for (Object[] objects : listOption) {
				ExamSelectOption o=(ExamSelectOption) objects[0];
				o.getExamQuestion().getOptions().add(o);
			}
			return paper;
		}else{
			ExamPaper paper =this.findById(paperId);
			return paper ;
		}
	}

	/**
	 * Fetches up to pCountPerPaper papers matching condition, then loads each paper's question
	 * tree through loadExamQuestions, which costs two more queries per paper.
	 */
	@Override
	public List<ExamPaper> findExamPapers(String condition, int pCountPerPaper) {
		List<ExamPaper> papers = findHql("from ExamPaper where 1=1 " + condition, pCountPerPaper);
		for (ExamPaper paper : papers) {
			loadExamQuestions(paper);
		}
		return papers;
	}

	/**
	 * 加载试卷的试题和选项：试卷中只放大题，小题放在其大题的试题列表中
	 */
	private void loadExamQuestions(ExamPaper paper) {
		// Questions come back ordered by id. Their options and child lists are replaced with new
		// empty lists before anything is added, so lists filled by earlier loads do not collect
		// duplicates. The map keyed by examQuestId lets options and children find their owner
		// without further queries.
		List<ExamQuestion> questions = getHibernateTemplate().find(
				"from ExamQuestion q where q.examPaper.paperId = ? order by q.examQuestId", paper.getPaperId());
		Map<Long, ExamQuestion> questionMap = new HashMap<Long, ExamQuestion>();
		for (ExamQuestion q : questions) {
			q.setOptions(new ArrayList<ExamSelectOption>());
			q.setExamQuestionList(new ArrayList<ExamQuestion>());
			questionMap.put(q.getExamQuestId(), q);
		}
		List<ExamSelectOption> options = getHibernateTemplate().find(
				"from ExamSelectOption o where o.examQuestion.examPaper.paperId = ? order by o.optionId", paper.getPaperId());
		for (ExamSelectOption o : options) {
			// The option query filters by the same paper, so each option's question is already in
			// the map.
			questionMap.get(o.getExamQuestion().getExamQuestId()).getOptions().add(o);
		}
		List<ExamQuestion> topQuestions = new ArrayList<ExamQuestion>();
		for (ExamQuestion q : questions) {
			// A question is top-level when it has no parent or its parent is not among this
			// paper's questions. A question q5 whose parent is q2 goes into q2's list, in id
			// order.
			ExamQuestion parent = q.getExamQuestion() == null ? null : questionMap.get(q.getExamQuestion().getExamQuestId());
			if (parent == null) {
				topQuestions.add(q);
			} else {
				parent.getExamQuestionList().add(q);
			}
		}
		paper.setExamQuestions(topQuestions);
	}

	/**
	 * Selects up to endPage random paper ids matching condition, then loads each one with
	 * findById(id, true). Ids that load as null, which are papers without questions, are skipped.
	 */
	@Override
	public List<ExamPaper> randomFindExamPapers(String condition,
			UpgradeExamPaper pUpgradeExamPaper) {
		// 随机取一批（endPage份）符合条件的试卷，连同试题和选项
		Query q = getSession().createQuery("select e.paperId from ExamPaper e where 1=1 " + condition + " order by rand()");
		q.setMaxResults(pUpgradeExamPaper.getEndPage());
		List<ExamPaper> papers = new ArrayList<ExamPaper>();
		for (Object paperId : q.list()) {
			ExamPaper paper = findById((Long) paperId, true);
			if (paper != null) {
				papers.add(paper);
			}
		}
		return papers;
	}

	@Override
	public ExamPaper findExamPaperByPaperUuid(String paperUuid) {
		// Returns the paper only when exactly one row has this uuid; no match or several matches
		// give null.
		List<ExamPaper> list = (List<ExamPaper>)getHibernateTemplate().find(" from ExamPaper e where e.paperUuid = ? ", paperUuid);
		if (list != null && list.size() == 1) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public ExamPaper findExamPaperByPaperId(long paperId) {
		return null;
	}
	
	/**
	 * condition is a comma-separated id list placed inside "in (...)", for example "3,8". A null
	 * or empty condition does nothing. Options are deleted first, then questions, then papers,
	 * each loaded and then deleted through the template.
	 */
	@Override
	public void deleteExamPaper(String condition) {
		if (condition == null || condition.equals("")) {
			return;
		}
		// clear() detaches every object in the session and drops its pending changes, so changes
		// the caller has not yet flushed are lost.
		getHibernateTemplate().clear();
		String hqlOption = "from ExamSelectOption o where o.examQuestion.examPaper.paperId in (" + condition + ")";
		List option = getHibernateTemplate().find(hqlOption);
		if (option != null && option.size() > 0) {
			getHibernateTemplate().deleteAll(option);
		}
		String hqlQuestion = "from ExamQuestion q where q.examPaper.paperId in (" + condition + ")";
		String hqlPaper = "from ExamPaper p where p.paperId in (" + condition + ")";
		List question = getHibernateTemplate().find(hqlQuestion);
		if (question != null && question.size() > 0) {
			getHibernateTemplate().deleteAll(question);
		}
		List paper = getHibernateTemplate().find(hqlPaper);
		if (paper != null && paper.size() > 0) {
			getHibernateTemplate().deleteAll(paper);
		}
	}

	/**
	 * Saves the paper, then each top-level question with the paper set, then each question's
	 * options with the question set, always parent before child. Sub-questions are not visited.
	 * Failures are rethrown as RuntimeException.
	 */
	@Override
	public void saveExamPaperNew(ExamPaper pExamPaper) {
		try {
			getHibernateTemplate().saveOrUpdate(pExamPaper);
			for (ExamQuestion examQ : pExamPaper.getExamQuestions()) {
				examQ.setExamPaper(pExamPaper);
				getHibernateTemplate().saveOrUpdate(examQ);
				for (ExamSelectOption selectOption : examQ.getOptions()) {
					selectOption.setExamQuestion(examQ);
					getHibernateTemplate().saveOrUpdate(selectOption);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Saves the paper and, for each exam question, creates a bank Question through converExamQToQ,
	 * storing the new bank id as the exam question's questionId. For a question with a non-empty
	 * examQuestionList, the children are linked, converted and saved with their options, and the
	 * parent's own options are not saved. For any other question, its own options are saved.
	 */
	@Override
	public void saveRefinePaper(ExamPaper pExamPaper, User pUser) {
		try {
			getHibernateTemplate().saveOrUpdate(pExamPaper);
			for (ExamQuestion examQ : pExamPaper.getExamQuestions()) {
				examQ.setExamPaper(pExamPaper);
				Question questionRet = converExamQToQ(examQ, null, pUser);
				examQ.setQuestionId(String.valueOf(questionRet.getQuestionId()));
				getHibernateTemplate().saveOrUpdate(examQ);
				if (examQ.getExamQuestionList() != null && examQ.getExamQuestionList().size() > 0) {
					for (ExamQuestion subExamQ : examQ.getExamQuestionList()) {
						subExamQ.setExamPaper(pExamPaper);
						subExamQ.setExamQuestion(examQ);
						Question subQuestionRet = converExamQToQ(subExamQ, null, pUser);
						subExamQ.setQuestionId(String.valueOf(subQuestionRet.getQuestionId()));
						getHibernateTemplate().saveOrUpdate(subExamQ);
						for (ExamSelectOption selectOption : subExamQ.getOptions()) {
							selectOption.setExamQuestion(subExamQ);
							getHibernateTemplate().saveOrUpdate(selectOption);
						}
					}
				} else {
					for (ExamSelectOption selectOption : examQ.getOptions()) {
						selectOption.setExamQuestion(examQ);
						getHibernateTemplate().saveOrUpdate(selectOption);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Creates and saves a bank question whose type matches the exam question's subtype. It copies
	 * title, difficulty, subject, description and options, and records the user as creator.
	 * Subject and section are looked up by id: the section string must parse as a long, and both
	 * rows must exist, because their names are read at once.
	 */
	private Question converExamQToQ(ExamQuestion pExamQ, Question question, User pUser) {
		if (pExamQ instanceof ExamSingleSQuestion) {
			question = new SingleSelectQuestion();
		} else if (pExamQ instanceof ExamMultiSQuestion) {
			question = new MultiSelectQuestion();
		} else if (pExamQ instanceof ExamJudgeQuestion) {
			question = new JudgeSelectQuestion();
		} else if (pExamQ instanceof ExamFillQuestion) {
			question = new FillQuestion();
		} else if (pExamQ instanceof ExamCaseAnalysisQuestion) {
			question = new CaseAnalysisQuestion();
		} else if (pExamQ instanceof ExamCalcAnalysisQuestion) {
			question = new CalcAnalysisQuestion();
		}
		
		if (question != null) {
			question.setUserId(pUser.getUserId());
			question.setCreator(pUser.getUserName());
			question.setOperDate(new Date());
			question.setQuestionTitle(pExamQ.getQuestionTitle());
			question.setDifficulty(pExamQ.getDifficultQuot());
			question.setSubjectId(pExamQ.getSubjectId());
			
			ExamSubject subject = (ExamSubject) getHibernateTemplate().get(ExamSubject.class, pExamQ.getSubjectId());
			question.setSubjectName(subject.getSubjectName());
			
			Section section = (Section) getHibernateTemplate().get(Section.class, Long.parseLong(pExamQ.getSection()));
			question.setSectionId(section.getSectionId());
			question.setSectionName(section.getSectionName());
			DesEncrypter desEncrypter = new DesEncrypter();
			String questionTitle = question.getQuestionTitle();
			questionTitle = desEncrypter.decrypt(questionTitle);
			int start=0,end = 0;
			if(questionTitle.contains(">")){
				String docType = "";
				String bodyTag = "";
				// find the first run of three multi-byte characters
				for(int i=0;i<questionTitle.length()-2;i++){
					if(String.valueOf(questionTitle.charAt(i)).getBytes().length >= 2 && String.valueOf(questionTitle.charAt(i+1)).getBytes().length >= 2 && String.valueOf(questionTitle.charAt(i+2)).getBytes().length >= 2){
						start =i;
						break;
					}
				}
				end = questionTitle.lastIndexOf("<");
				if(end>start) bodyTag = questionTitle.substring(start,end);
			}
			question.setQuestionDesc(pExamQ.getQuestionDesc());
			
			List<SelectOption> options = new ArrayList<SelectOption>();
			for (int i=0; i<pExamQ.getOptions().size(); i++) {
				SelectOption option = converExamSToS(pExamQ.getOptions().get(i), new SelectOption());
				options.add(option);
			}
			question.setOptions(options);
			question.setActive(true);
		}
		
		// The first save assigns the id that the refNo fallback below uses. If refNo is still
		// empty, it becomes that id (1042 gives "1042") and the question is saved again.
		getHibernateTemplate().save(question);
		if (question.getRefNo() == null || question.getRefNo().length() == 0) {
			question.setRefNo(String.valueOf(question.getQuestionId()));
			getHibernateTemplate().save(question);
		}
		return question; 
	}
	
	/**
	 * Copies answer flag, content, letter and type into the given option and returns it. Option
	 * order and the question link are not copied.
	 */
	private SelectOption converExamSToS(ExamSelectOption pExamS, SelectOption option) {
		option.setIsAnswer(pExamS.getIsAnswer());
		option.setOptionContent(pExamS.getOptionContent());
		option.setOptionLetter(pExamS.getOptionLetter());
		option.setOptionType(pExamS.getOptionType());
		return option;
	}

	@Override
	public Criteria getCriteria(Class<?> pCls) {
		return getSession(false).createCriteria(ExamPaper.class);
	}

	/**
	 * When ifOnlyCreate is true, loads (question, paper) rows, appends each question to its
	 * paper's list, and adds a paper to the result when its id differs from the previous row's.
	 * When it is false, returns an empty list.
	 */
	@Override
	public List<ExamPaper> findAllToCreatAnswerPaper(String condition,boolean ifOnlyCreate,int pCountPerPaper) {
		List<ExamPaper> papers = new  ArrayList<ExamPaper>();
		long pre_paper_id = 0;
		if(ifOnlyCreate){
			List<Object[]> results = (List)getHibernateTemplate().find("select a,a.examPaper from ExamQuestion a where 1=1 " + condition);
			for (Object[] objects : results) {
				ExamPaper paper = (ExamPaper)objects[1];
				ExamQuestion q = (ExamQuestion)objects[0];
				q.getExamPaper().getExamQuestions().add(q);
				if (paper.getPaperId() != pre_paper_id) {
					pre_paper_id = paper.getPaperId();
					papers.add(paper);
				}
			}
		}
		return papers;
	}

	/**
	 * Builds a parameterised HQL query for papers with blankOut "1", the given subject, and either
	 * no endDate or one not before now. Each ConditionVO is handed to criterionPaperBuilder, which
	 * appends HQL to conditionSql and values to params. The least-used papers come first. A limit
	 * above 0 caps the result; 0 or less returns every match. Values are bound in the order they
	 * were added, so the builder must add them in the same order as its "?" marks.
	 */
	@Override
	public List<ExamPaper> findExtractPaper(final long subjectId, final List<ConditionVO> conds, final int limit) {
		return getHibernateTemplate().execute(new HibernateCallback<List<ExamPaper>>() {

			@Override
			public List<ExamPaper> doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuilder hql = new StringBuilder();
				ArrayList<Object> params = new ArrayList<Object>();
				hql.append("from ExamPaper");
				hql.append(" where blankOut=?");
				params.add("1");
				hql.append(" and subjectId=?");
				params.add(subjectId);
				hql.append(" and (endDate is null or endDate>=?)");
				params.add(new Date());
				
				if (conds != null && conds.size() > 0) {
					StringBuilder conditionSql = new StringBuilder();
					int len=conds.size();
					for (int i=0; i<len; i++) {
						ConditionVO conditionVO = conds.get(i);
						criterionPaperBuilder.build(conditionVO, conditionSql, params);
					}
					// When the builder appends nothing, no empty "and ()" group is added.
					if (conditionSql.length() > 0) {
						hql.append(" and (").append(conditionSql).append(")");
					}
				}
				hql.append(" order by usedCount ASC");
				
				Query query = session.createQuery(hql.toString());
				if (limit > 0) {
					query.setMaxResults(limit);
				}
				for (int i=0, len=params.size(); i<len; i++) {
					query.setParameter(i, params.get(i));
				}
				return query.list();
			}
		});
	}
}
