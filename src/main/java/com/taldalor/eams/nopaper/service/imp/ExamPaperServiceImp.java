/*
 * Spring service for exam papers: lookups, filtered and paged queries, cascade deletion, encrypted
 * XML export and import, and building a custom paper from an XML list of question ids. Most
 * queries build condition text or Hibernate Criteria here and pass them to ExamPaperRepository.
 * Question titles and option contents are stored encrypted, so export decrypts them with
 * DesEncrypter and import encrypts them again, while QuestionImpExpDesEncrypter wraps the whole
 * file. Each condition fragment opens with its own AND, so fragments can be joined in any order
 * and an empty string adds no filter.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.exampaper.ExamCalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamCaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaperView;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.eams.nopaper.model.exampaper.ExamSingleSQuestion;
import com.taldalor.eams.nopaper.model.location.CommonRepository;
import com.taldalor.eams.nopaper.model.location.ExamPaperRepository;
import com.taldalor.eams.nopaper.model.location.ExamSubjectRepository;
import com.taldalor.eams.nopaper.model.location.PaperGroupTempRepository;
import com.taldalor.eams.nopaper.model.location.QuestionRepository;
import com.taldalor.eams.nopaper.model.question.AnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.service.ExamAnswerPaperService;
import com.taldalor.eams.nopaper.service.ExamAnswerService;
import com.taldalor.eams.nopaper.service.ExamPaperService;
import com.taldalor.eams.nopaper.service.ExamQuestionService;
import com.taldalor.eams.nopaper.service.StudentExamInfoService;
import com.taldalor.eams.nopaper.util.QuestionImpExpDesEncrypter;
import com.taldalor.eams.nopaper.vo.SubStatisticVO;
import com.taldalor.eams.sys.model.User;
import com.taldalor.teach.action.cond.DltPaperCond;
import com.taldalor.teach.action.cond.PaperCond;
import com.taldalor.teach.exam.vo.ConditionVO;
import com.taldalor.teach.stat.StatMonitor;
import com.taldalor.teach.stat.dao.StatBizDao;
import com.taldalor.util.DesEncrypter;
import com.taldalor.util.FileReaderWriterUtil;
import com.taldalor.util.StringUtil;
import com.taldalor.util.export.XMLImportor;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

@Service
public class ExamPaperServiceImp implements ExamPaperService
{
	/**
	 * Main store for papers; besides lookups, counts, pages and saves, it also hands out the
	 * Criteria objects that the Criteria-based queries below fill in.
	 */
	@Autowired
	private ExamPaperRepository examPaperRepository;

	/**
	 * Runs the raw HQL in findExamPaperById that fetches every option of a paper together with its
	 * question and paper.
	 */
	@Autowired
	private CommonRepository commonRepository;

	@Autowired
    private ExamQuestionService examQuestionService;

	@Autowired
    private ExamAnswerService examAnswerService;

	@Autowired
	private ExamAnswerPaperService examAnswerPaperService;

	@Autowired
	private StudentExamInfoService studentExamInfoService;

	/**
	 * Resolves subject names, both for imported papers and for custom papers.
	 */
	@Autowired
	private ExamSubjectRepository examSubjectRep;

	/**
	 * Supplies the name, total grade and minutes that a custom paper copies from its group
	 * template.
	 */
	@Autowired
	private PaperGroupTempRepository groupTempRepository;

	/**
	 * Loads bank questions and their child questions when a custom paper is built.
	 */
	@Autowired
	private QuestionRepository questionRep;

	/**
	 * statBizDao and statMonitor are used only after a custom paper is saved, to queue a
	 * statistics task for it and start a scan.
	 */
	@Autowired
	private StatBizDao statBizDao;

	@Autowired
	private StatMonitor statMonitor;

    public void addExamPaper(ExamPaper paper) {
        examPaperRepository.addExamPaper(paper);
    }

    public void deleteExamPaper(ExamPaper paper)
    {
        // Reloads the paper by id instead of deleting the passed object, and returns quietly when
        // no paper has that id.
        ExamPaper result = examPaperRepository.findById(paper.getPaperId(), true);

        if (result == null) return;

        examPaperRepository.deleteExamPaper(result);
    }

    /**
     * Removes the answers tied to the paper's questions, detaches the related examinee records,
     * then deletes the paper. Any exception is printed and rethrown, so the transaction rolls back
     * and the caller is told of the failure.
     */
    public void deleteCdExamPaper(ExamPaper paper) {
		// 清除试卷前首先要清除该试卷的对应的所有的对应关系，包括考生的考试信息和试卷信息

		ExamPaper result = null;
		List<ExamAnswer> answerList = null;
		List<StudentExamInfo> studentExamInfoList = null;
		ExamAnswer examAnswer = null;
		ExamQuestion question = null;
		List<ExamQuestion> questionList = null;
		try {
			// An unknown id ends the method with nothing deleted and no error.
			result = examPaperRepository.findById(paper.getPaperId(), true);
			if (result == null) {
				return;
			} else {
				questionList = result.getExamQuestions();
			}

			// Builds an IN list of quoted question ids; for questions 5 and 9 the text is " and
			// e.examQuestion.examQuestId in ('5','9')". A comma follows every item except the
			// last, so the list stays valid for a single question.
			StringBuffer condition = new StringBuffer("");
			if (questionList != null && questionList.size() > 0) {
				condition.append(" and e.examQuestion.examQuestId in (");
				for (int i = 0; i < questionList.size(); i++) {
					question = new ExamQuestion();
					question = questionList.get(i);
					if (i != questionList.size() - 1) {
						condition.append("'").append(question.getExamQuestId()).append("',");
					} else {
						condition.append("'").append(question.getExamQuestId()).append("'");
					}
				}
				condition.append(")");

				if (StringUtil.isNullOrBlank(condition.toString()))
					return;
				// Fetches every answer given to any question of this paper, from all examinees.
				answerList = examAnswerService.findAll(condition.toString());

				if (answerList != null && answerList.size() > 0) {
					// The answers are deleted first, but the loaded list is still used below to
					// reach each answer's answer paper and options.
					examAnswerService.deleteAllExamAnswer(answerList);
					for (int i = 0; i < answerList.size(); i++) {
						examAnswer = new ExamAnswer();
						examAnswer = answerList.get(i);
						// An examinee id of zero or less means the answer paper has no examinee,
						// so no StudentExamInfo record is touched for it.
						long useId = examAnswer.getAnswerPaper().getExamineeId();
						if (useId > 0) {
							String conditionSql = " and examineeId = " + examAnswer.getAnswerPaper().getExamineeId();
							studentExamInfoList = studentExamInfoService.findAll(conditionSql);
							if (studentExamInfoList != null && studentExamInfoList.size() > 0) {
								for (int j = 0; j < studentExamInfoList.size(); j++) {
									// Every info record of that examinee that holds an answer
									// paper gets that paper's examineeId set to 0 and is saved, so
									// no record points at the examinee through a paper about to be
									// deleted.
									ExamAnswerPaper examAnswerPaper = studentExamInfoList.get(j).getExamAnswerPaper();
									if (studentExamInfoList.get(j).getExamAnswerPaper() != null) {
										examAnswerPaper.setExamineeId(0);
										studentExamInfoList.get(j).setExamAnswerPaper(examAnswerPaper);
										studentExamInfoService.update(studentExamInfoList.get(j));
									}
								}
							}
						}
					}

					// Runs only after all examinee links are cleared; each answer's answer paper
					// and option rows are deleted here.
					for (int i = 0; i < answerList.size(); i++) {
						examAnswerPaperService.delete(answerList.get(i).getAnswerPaper());
						examAnswerService.deleteAllAnswer(answerList.get(i).getOptions());

					}
				}
			}
			// The paper itself goes last, after its dependents; a paper with no questions skips
			// straight to this step.
			examPaperRepository.deleteCdExamPaper(result);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

    public List<ExamPaperView> findAll(ExamPaper paper)
    {
        // A null paper or zero subject and template ids leave the condition empty, so every paper
        // is returned.
        StringBuffer condition = new StringBuffer();

        if (paper != null && paper.getSubjectId() != 0)
            condition.append(" AND subjectId = ").append(DbUtil.fieldValue(paper.getSubjectId()));

        if (paper != null && paper.getGroupTempId() != 0)
            condition.append(" AND groupTempId = ").append(DbUtil.fieldValue(paper.getGroupTempId()));

        return examPaperRepository.findAll(condition.toString());
    }

    public ExamPaper findById(String id) {
        return examPaperRepository.findById(id);
    }
    
    
    public ExamPaper get(long paperId)
    {
    	// Same lookup as findById but by numeric id.
    	return this.examPaperRepository.findById(paperId);
    }

    public ExamPaper findExamPaperById(String id) {

        ExamPaper paper = null;

        // Returns null when the id is unknown; otherwise the paper's question list is rebuilt
        // below as a tree.
        paper = examPaperRepository.findById(id);
        if (null != paper) {
			// One query loads the options of every question in the paper; each row is [option,
			// question, paper] and only index 0 is used.
			List<Object[]> optionList = commonRepository.findBySQL("select e, e.examQuestion, e.examQuestion.examPaper from ExamSelectOption e where e.examQuestion.examPaper.paperId = " + paper.getPaperId());
			List<ExamQuestion> questionList = examQuestionService.findAll(" and e.examPaper.paperId=" + paper.getPaperId());

			List<ExamQuestion> pList = new ArrayList<ExamQuestion>();
			List<ExamQuestion> szList = new ArrayList<ExamQuestion>();
			// Each question collects its own options by comparing question ids, so the work grows
			// with questions times options.
			for (ExamQuestion q : questionList){

				// 设置该试题对应的选项顺序
			   for(int j=0;j<optionList.size();j++){
				   ExamSelectOption option = (ExamSelectOption) optionList.get(j)[0];
				   if(option.getExamQuestion().getExamQuestId() == q.getExamQuestId()){
					   q.getOptions().add(option);
				   }
			   }
			   // A question that has a parent question is a sub-question; one without a parent is
			   // top-level.
			   if(q.getExamQuestion()!=null){
			   	szList.add(q);
			   }else{
			   	pList.add(q);
			   }
			}

			// Only calculation and case analysis questions can own sub-questions; each
			// sub-question is attached to the top-level question whose id matches its parent's id.
			for(ExamQuestion q:pList){
				if(q instanceof ExamCalcAnalysisQuestion || q instanceof ExamCaseAnalysisQuestion){
					for(ExamQuestion subq:szList){
						subq.initQuestionInfo();
						if(q.getExamQuestId()==subq.getExamQuestion().getExamQuestId()){
							q.getExamQuestionList().add(subq);
						}
					}
				}
			}
            // The paper ends up listing only top-level questions, with sub-questions reachable
            // through their parent's getExamQuestionList.
            paper.setExamQuestions(pList);
        }
        return paper;
    }
    public void updateExamPaper(ExamPaper paper)
    {
        examPaperRepository.updateExamPaper(paper);
    }

    /**
     * 分页查询试卷
     *
     * @param pageIndex
     * @param pageSize
     * @param paper
     * @param usedFlag 使用标志
     * @return
     */
    public PagingDataContainer selectByPage(int pageIndex, int pageSize,
            ExamPaper paper, String usedFlag, String beginDate, String endDate,boolean isRefinePaper) {

        // A zero subject or template id means no filter on that column.
        StringBuffer condition = new StringBuffer();

        if (paper.getSubjectId() != 0) {
            condition.append(" AND subjectId = ").append(DbUtil.fieldValue(paper.getSubjectId()));
        }
        if (paper.getGroupTempId() != 0) {
            condition.append(" AND groupTempId = ").append(DbUtil.fieldValue(paper.getGroupTempId()));
        }

        // Both date bounds apply to endDate and both include the boundary date.
        if (!StringUtil.isNullOrBlank(beginDate)) {
            condition.append(" and (endDate >= ");
            condition.append(DbUtil.fieldValue(beginDate));
            condition.append(")");
        }
        if (!StringUtil.isNullOrBlank(endDate)) {
            condition.append(" and (endDate <= ");
            condition.append(DbUtil.fieldValue(endDate));
            condition.append(")");
        }
        // "Used" keeps papers used at least once; any other non-blank flag keeps papers with a
        // null or zero count; a blank flag adds no filter.
        if (!StringUtil.isNullOrBlank(usedFlag)) {
	        if ("Used".equals(usedFlag))
	            condition.append(" and usedCount >= 1 ");
	        else
	            condition.append(" and (usedCount is null or usedCount < 1) ");
        }

		// Unrefined means isRefinePaper is null or "No" (the default of a new paper).
		if(isRefinePaper){
			condition.append(" and (isRefinePaper = 'Yes') ");
		}else{
			condition.append(" and (isRefinePaper is null or isRefinePaper = 'No') ");
		}

		//条件：原卷
		condition.append(" and (blankOut='1' or blankOut is null) ");

        // The count and the page use the same condition, so the total shown matches the rows being
        // paged.
        int count = examPaperRepository.findCountExamPapers(condition.toString());

        List<ExamPaperView> list = examPaperRepository.findPageExamPapers(condition.toString(), pageIndex, pageSize);

        PagingDataContainer result = new PagingDataContainer(count, list);
        return result;
    }

    /**
     * 分页查询试卷
     *
     * @param pageIndex
     * @param pageSize
     * @param paper
     * @return
     */
    public PagingDataContainer selectByPage(int pageIndex, int pageSize, ExamPaper paper, int from, int to, long subId) {
        StringBuffer condition = new StringBuffer();
        // The paper's subject wins; subId is used only when the paper's subject id is 0.
        if (paper.getSubjectId() != 0) {
            condition.append(" AND subjectId = ").append(DbUtil.fieldValue(paper.getSubjectId()));
        } else if (subId != 0) {
            condition.append(" AND subjectId = ").append(DbUtil.fieldValue(subId));
        }

        // A non-zero upper bound selects from < usedCount <= to, so from 10 and to 50 matches
        // counts 11 to 50.
        if (to != 0) {
            condition.append(" AND usedCount >").append(DbUtil.fieldValue(from)).append("AND usedCount <=").append(DbUtil.fieldValue(to));
        } else {
            // With no upper bound, from 0 means never used (null or 0) and any other from means
            // strictly more than from uses.
            if (from == 0) {
                condition.append(" AND (usedCount is null or usedCount = 0)");
            } else {
                condition.append(" AND usedCount>").append(from);
            }

        }
        // The template filter goes last here, but each fragment carries its own AND so the order
        // does not change the result.
        if (paper.getGroupTempId() != 0) {
            condition.append(" AND groupTempId = ").append(DbUtil.fieldValue(paper.getGroupTempId()));
        }

        // Unlike the first overload, this one adds no refined or blankOut filter, so all kinds of
        // paper are counted.
        int count = examPaperRepository.findCountExamPapers(condition.toString());
        List<ExamPaperView> list = examPaperRepository.findPageExamPapers(condition.toString(), pageIndex, pageSize);
        PagingDataContainer result = new PagingDataContainer(count, list);
        return result;
    }

    /**
     * 技术支撑-试卷精炼
     *
     * @param pageIndex
     * @param pageSize
     * @param subjectId 科目ID
     * @param isRefinePaper 是否精炼 true:Yes  false:null or No
     * @param operUserName 精炼操作人
     * @return
     */
    public PagingDataContainer selectByPage(int pageIndex, int pageSize, String subjectId, boolean isRefinePaper, String operUserName, String operDate, String testDate) throws Exception {
        StringBuffer condition = new StringBuffer();
        // subjectId arrives as text and is passed through DbUtil.fieldValue as is.
        if (!StringUtil.isNullOrBlank(subjectId)) {
            condition.append(" AND subjectId = ").append(DbUtil.fieldValue(subjectId));
        }
        // testDate only applies when listing unrefined papers; it keeps those whose endDate is on
        // or after testDate or that have no endDate.
        if (isRefinePaper) {
            condition.append(" and isRefinePaper = 'Yes' ");
        } else {
            condition.append(" and (isRefinePaper is null or isRefinePaper = 'No') ");

            if (!StringUtil.isNullOrBlank(testDate))
                condition.append(" and ((endDate >= ").append(DbUtil.fieldValue(testDate)).append(") or (endDate is null))");
        }
        if (!StringUtil.isNullOrBlank(operUserName)) {
            condition.append(" and operUserName = ").append(DbUtil.fieldValue(operUserName));
        }
        // operDate is compared with the first ten characters of operTime, so it must be written in
        // the same leading form as operTime.
        if (!StringUtil.isNullOrBlank(operDate)) {
            condition.append(" and SUBSTR(operTime,1,10) = ").append(DbUtil.fieldValue(operDate));
        }

        //条件：原卷
  	    condition.append(" and (blankOut='1' or blankOut is null) ");

        // Count and page share the condition, which always ends with the blankOut filter.
        int count = examPaperRepository.findCountExamPapers(condition.toString());
        List<ExamPaperView> list = examPaperRepository.findPageExamPapers(condition.toString(), pageIndex, pageSize);
        PagingDataContainer result = new PagingDataContainer(count, list);
        return result;
    }

    /**
     * 技术支撑-精炼考卷中的试卷
     *
     * @param subjectId
     * @return
     */
    public List<SubStatisticVO> selectSubExamPaper(String subjectId) {
        StringBuffer sql1 = new StringBuffer();
        StringBuffer sql2 = new StringBuffer();
        StringBuffer sql3 = new StringBuffer();
        StringBuffer sql4 = new StringBuffer();
        StringBuffer sql5 = new StringBuffer();
        StringBuffer sql6 = new StringBuffer();
        StringBuffer sql7 = new StringBuffer();
        List<SubStatisticVO> list = new ArrayList<SubStatisticVO>();
        // A null or non-numeric subjectId throws NumberFormatException before any query runs.
        long d_subjectId = Long.parseLong(subjectId);
        long r_examPaperIds = 0;
        //未选择
        SubStatisticVO subStatisticVOCommon = new SubStatisticVO();
        // Seven separate count queries fill seven buckets in fixed order: never used (null or 0),
        // 1-10, 11-50, 51-100, 101-200, 201-300 and over 300.
        sql1.append(" AND (usedCount is null OR usedCount=0) AND subjectId=").append(d_subjectId);
        r_examPaperIds = examPaperRepository.findCountExamPapers(sql1.toString());
        // The never-used bucket sets only a minimum of 0 and no maximum.
        subStatisticVOCommon.setSubMinNumber(0);
        subStatisticVOCommon.setResultNumber(r_examPaperIds);
        subStatisticVOCommon.setSubjectId(subjectId);
        list.add(subStatisticVOCommon);
        //还有1-10 的，11-50的，51--100的
        SubStatisticVO subStatisticVOCommon1 = new SubStatisticVO();
        // Bucket bounds are inclusive, so a paper used exactly 10 times falls here and one used 11
        // times falls in the next bucket.
        sql2.append(" AND usedCount>=1 and usedCount<=10 AND subjectId=").append(d_subjectId);
        r_examPaperIds = examPaperRepository.findCountExamPapers(sql2.toString());
        subStatisticVOCommon1.setSubMinNumber(1);
        subStatisticVOCommon1.setSubMaxNumber(10);
        subStatisticVOCommon1.setResultNumber(r_examPaperIds);
        subStatisticVOCommon1.setSubjectId(subjectId);
        list.add(subStatisticVOCommon1);

        SubStatisticVO subStatisticVOCommon2 = new SubStatisticVO();
        sql3.append(" AND usedCount>=11 and usedCount<=50 AND subjectId=").append(d_subjectId);
        r_examPaperIds = examPaperRepository.findCountExamPapers(sql3.toString());
        subStatisticVOCommon2.setSubMinNumber(11);
        subStatisticVOCommon2.setSubMaxNumber(50);
        subStatisticVOCommon2.setResultNumber(r_examPaperIds);
        subStatisticVOCommon2.setSubjectId(subjectId);
        list.add(subStatisticVOCommon2);

        SubStatisticVO subStatisticVOCommon3 = new SubStatisticVO();
        sql4.append(" AND usedCount>=51 and usedCount<=100 AND subjectId=").append(d_subjectId);
        r_examPaperIds = examPaperRepository.findCountExamPapers(sql4.toString());
        subStatisticVOCommon3.setSubMinNumber(51);
        subStatisticVOCommon3.setSubMaxNumber(100);
        subStatisticVOCommon3.setResultNumber(r_examPaperIds);
        subStatisticVOCommon3.setSubjectId(subjectId);
        list.add(subStatisticVOCommon3);

        SubStatisticVO subStatisticVOCommon5 = new SubStatisticVO();
        sql5.append(" AND usedCount>=101 and usedCount<=200 AND subjectId=").append(d_subjectId);
        r_examPaperIds = examPaperRepository.findCountExamPapers(sql5.toString());
        subStatisticVOCommon5.setSubMinNumber(101);
        subStatisticVOCommon5.setSubMaxNumber(200);
        subStatisticVOCommon5.setResultNumber(r_examPaperIds);
        subStatisticVOCommon5.setSubjectId(subjectId);
        list.add(subStatisticVOCommon5);

        SubStatisticVO subStatisticVOCommon6 = new SubStatisticVO();
        sql6.append(" AND usedCount>=201 and usedCount<=300 AND subjectId=").append(d_subjectId);
        r_examPaperIds = examPaperRepository.findCountExamPapers(sql6.toString());
        subStatisticVOCommon6.setSubMinNumber(201);
        subStatisticVOCommon6.setSubMaxNumber(300);
        subStatisticVOCommon6.setResultNumber(r_examPaperIds);
        subStatisticVOCommon6.setSubjectId(subjectId);
        list.add(subStatisticVOCommon6);

        SubStatisticVO subStatisticVOCommon4 = new SubStatisticVO();
        // The last bucket matches counts strictly above 300 yet records 300 as its minimum and
        // sets no maximum.
        sql7.append(" AND usedCount>300 AND subjectId=").append(d_subjectId);
        r_examPaperIds = examPaperRepository.findCountExamPapers(sql7.toString());
        subStatisticVOCommon4.setSubMinNumber(300);
        subStatisticVOCommon4.setResultNumber(r_examPaperIds);
        subStatisticVOCommon4.setSubjectId(subjectId);
        // A negative usedCount matches none of the buckets, so such papers are left out of every
        // count.
        list.add(subStatisticVOCommon4);

        return list;
    }

 	public List<ExamPaperView> selectAllNotPager(ExamPaper paper, String usedFlag, String beginDate, String endDate) {

		List<ExamPaperView> list = new ArrayList<ExamPaperView>();

 		StringBuffer condition = new StringBuffer();

 		// With a null paper the subject, template and refined filters are all skipped, so refined
 		// and unrefined papers both come back.
 		if (paper != null) {
			if (paper.getSubjectId() != 0) {
				condition.append(" AND subjectId = ").append(DbUtil.fieldValue(paper.getSubjectId()));
			}
			if (paper.getGroupTempId() != 0) {
				condition.append(" AND groupTempId = ").append(DbUtil.fieldValue(paper.getGroupTempId()));
			}

			// Any value other than "Yes", null included, selects papers whose refined flag is null
			// or not "Yes".
			if (paper.getIsRefinePaper() != null && "Yes".equals(paper.getIsRefinePaper())) {
				condition.append(" AND isRefinePaper='Yes'");
			} else {
				condition.append(" AND ((isRefinePaper is null) or (isRefinePaper!='Yes'))");
			}
 		}
 		// The date bounds include the boundary dates and, as in the other queries, apply to
 		// endDate.
 		if (!StringUtil.isNullOrBlank(beginDate)) {
			condition.append(" and endDate >= ").append(DbUtil.fieldValue(beginDate));
 		}
 		if (!StringUtil.isNullOrBlank(endDate))
			condition.append(" and endDate <= ").append(DbUtil.fieldValue(endDate));

        if (!StringUtil.isNullOrBlank(usedFlag)) {
	        if ("Used".equals(usedFlag))
	            condition.append(" and usedCount >= 1 ");
	        else
	            condition.append(" and (usedCount is null or usedCount < 1) ");
        }

 		// Returns every match in one list with no paging and no blankOut filter.
 		list = examPaperRepository.findExamPapersNotPager(condition.toString());

 		return list;
 	}

	/**
	 * Writes one paper as an encrypted file; the path's trailing ".xml" becomes ".dbf", so
	 * "out/p.xml" is written to "out/p.dbf" and any other ending is kept. It returns 1 on success
	 * and rethrows any failure unchanged.
	 */
	@Override
	public int exportExamPaper(ExamPaper paper, String filePath) throws Exception {
		try
		{
			// 获取试卷的试题列表
			String xml = buildExamPaperXmlString(paper);

			// 加密
			QuestionImpExpDesEncrypter desEncrypter = new QuestionImpExpDesEncrypter();
			// The whole XML text, declaration included, is encrypted as one string.
			xml = desEncrypter.encrypt(xml);

			FileReaderWriterUtil.writeStringToFile(xml, filePath.replaceAll("\\.xml$", ".dbf"));

			return 1;
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Writes several papers into one encrypted file under an examPaperList root, in the layout
	 * importExamPaper reads, and returns how many papers were written.
	 */
	@Override
	public int exportExamPapers(List<ExamPaper> list, String filePath) throws Exception {
		try
		{
			// 获取试卷的试题列表

			StringBuffer xml = new StringBuffer();

			// 添加xml声明
			xml.append("<?xml version=\"1.0\" encoding=\"GBK\" standalone=\"no\"?>");

			String papersStr = buildExamPapersXmlString(list);

			xml.append(papersStr);

			// 加密
			QuestionImpExpDesEncrypter desEncrypter = new QuestionImpExpDesEncrypter();
			String xmlSecur = desEncrypter.encrypt(xml.toString());

			FileReaderWriterUtil.writeStringToFile(xmlSecur, filePath.replaceAll("\\.xml$", ".dbf"));

			// The count is the list size; a paper that fails to build throws instead, so nothing
			// is written for the batch.
			return list.size();
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Emits one examPaper element per paper, with questions taken from getSortExamQuestions so
	 * they appear in sorted order.
	 */
	private String buildExamPapersXmlString(List<ExamPaper> list) {

        StringBuffer xml = new StringBuffer();

        xml.append("<examPaperList>");

		for (ExamPaper p : list) {
			xml.append("<examPaper");
			xml.append(" paperGrade=\"").append(p.getPaperGrade()).append("\"");
			xml.append(" paperMinute=\"").append(p.getPaperMinute()).append("\"");
			xml.append(" subjectId=\"").append(p.getSubjectId()).append("\"");
			// The name is escaped because it goes inside a quoted attribute; numeric attributes
			// are appended as they are.
			xml.append(" examPaperName=\"").append(StringUtil.escapeXmlAttr(p.getExamPaperName())).append("\"");
			xml.append(">");

			// 获取试卷的题目列表
			xml.append(buildQuestionXmlString(p.getSortExamQuestions()));
			xml.append("</examPaper>");
		}

        xml.append("</examPaperList>");

        return xml.toString();
    }

	/**
	 * Single-paper form under a root element; unlike the list form it writes no examPaperName
	 * attribute.
	 */
	private String buildExamPaperXmlString(ExamPaper p)
	{
		StringBuffer xml = new StringBuffer();

		xml.append("<?xml version=\"1.0\" encoding=\"GBK\" standalone=\"no\"?>");
		xml.append("<root>");

		xml.append("<examPaper");
		xml.append(" paperGrade=\"").append(p.getPaperGrade()).append("\"");
		xml.append(" paperMinute=\"").append(p.getPaperMinute()).append("\"");
		xml.append(" subjectId=\"").append(p.getSubjectId()).append("\"");
		xml.append(">");

		// 获取试卷的题目列表
		xml.append(buildQuestionXmlString(p.getSortExamQuestions()));
		xml.append("</examPaper>");

		xml.append("</root>");

		return xml.toString();
	}

	/**
	 * Each question element holds a title first, then an optional selectOptionList, then for
	 * analysis types an optional subQuestionList. No whitespace goes between tags; importExamPaper
	 * walks child nodes by position and reads the title as the first child's first child, so the
	 * two must stay in step.
	 */
	private String buildQuestionXmlString(List<ExamQuestion> questions) {

		DesEncrypter des = new DesEncrypter();

		StringBuffer xml = new StringBuffer();

		xml.append("<questionList>");

		ExamQuestion question;
		for (int j = 0; j < questions.size(); j++) {
			question = questions.get(j);

			// Titles are stored encrypted and are written out as readable text inside CDATA.
			String questionTitle = des.decrypt(question.getQuestionTitle());
			// QuestionType.getQuestionType gives the type text that Common.converExamquestionType
			// maps back to a class on import.
			String questionType = QuestionType.getQuestionType(question);

			List<ExamSelectOption> options = question.getOptions();


			xml.append("<question");
			xml.append(" questionType=\"").append(questionType).append("\"");
			xml.append(" examQuestId=\"").append(question.getExamQuestId()).append("\"");
			xml.append(" difficultQuot=\"").append(question.getDifficultQuot()).append("\"");
			xml.append(" questionPoint=\"").append(question.getQuestionPoint()).append("\"");
			xml.append(" subjectId=\"").append(question.getSubjectId()).append("\"");
			xml.append(" section=\"").append(question.getSection()).append("\"");
			xml.append(" questionDesc=\"").append(StringUtil.escapeXmlAttr(question.getQuestionDesc())).append("\"");
			xml.append(">");

			xml.append("<title><![CDATA[").append(questionTitle).append("]]></title>");

			if (options != null && options.size() > 0)
			{
				xml.append("<selectOptionList>");
				ExamSelectOption option;
				for (int i = 0; i < options.size(); i++) {
					option = options.get(i);

					// Option contents are decrypted like titles; each option must reference its
					// question, whose id goes into the examQuestId attribute.
					String optionContent = des.decrypt(option.getOptionContent());

					String optionLetter = option.getOptionLetter();

					String optionType = option.getOptionType();

					boolean isAnswer = option.getIsAnswer();

					xml.append("<selectOption");
					xml.append(" optionId=\"").append(option.getOptionId()).append("\"");
					xml.append(" optionLetter=\"").append(optionLetter).append("\"");
					xml.append(" isAnswer=\"").append(isAnswer).append("\"");
					xml.append(" optionType=\"").append(optionType).append("\"");
					xml.append(" examOptionOrder=\"").append(option.getExamOptionOrder()).append("\"");
					xml.append(" examQuestId=\"").append(option.getExamQuestion().getExamQuestId()).append("\"");
					xml.append(">");

					xml.append("<optionContent><![CDATA[").append(optionContent).append("]]></optionContent>");
					xml.append("</selectOption>");
				}
				xml.append("</selectOptionList>");
			}

			// 是否有子问
			if (question instanceof ExamCaseAnalysisQuestion || question instanceof ExamCalcAnalysisQuestion)
			{
				List<ExamQuestion> subQuestions = question.getExamQuestionList();

				if (subQuestions != null && subQuestions.size() > 0)
				{
					xml.append("<subQuestionList>");

					ExamQuestion subQuestion;
					for (int k = 0; k < subQuestions.size(); k++) {
						subQuestion = subQuestions.get(k);

						// Sub-questions are written with the same attributes and option layout as
						// top-level ones, but nested one level deeper.
						String subQuestionTitle = des.decrypt(subQuestion.getQuestionTitle());
						String subQuestionType = QuestionType.getQuestionType(subQuestion);

						List<ExamSelectOption> subOptions = subQuestion.getOptions();

						xml.append("<subQuestion");
						xml.append(" questionType=\"").append(subQuestionType).append("\"");
						xml.append(" examQuestId=\"").append(subQuestion.getExamQuestId()).append("\"");
						xml.append(" difficultQuot=\"").append(subQuestion.getDifficultQuot()).append("\"");
						xml.append(" questionPoint=\"").append(subQuestion.getQuestionPoint()).append("\"");
						xml.append(" subjectId=\"").append(subQuestion.getSubjectId()).append("\"");
						// The section and description attributes of a sub-question are taken from
						// its parent question.
						xml.append(" section=\"").append(question.getSection()).append("\"");
						xml.append(" questionDesc=\"").append(StringUtil.escapeXmlAttr(question.getQuestionDesc())).append("\"");
						xml.append(">");

						xml.append("<title><![CDATA[").append(subQuestionTitle).append("]]></title>");

						if (subOptions != null && subOptions.size() > 0)
						{
							xml.append("<selectOptionList>");
							ExamSelectOption option;
							for (int i = 0; i < subOptions.size(); i++) {
								option = subOptions.get(i);

								String optionContent = des.decrypt(option.getOptionContent());

								String optionLetter = option.getOptionLetter();

								String optionType = option.getOptionType();

								boolean isAnswer = option.getIsAnswer();

								xml.append("<selectOption");
								xml.append(" optionId=\"").append(option.getOptionId()).append("\"");
								xml.append(" optionLetter=\"").append(optionLetter).append("\"");
								xml.append(" isAnswer=\"").append(isAnswer).append("\"");
								xml.append(" optionType=\"").append(optionType).append("\"");
								xml.append(" examOptionOrder=\"").append(option.getExamOptionOrder()).append("\"");
								xml.append(" examQuestId=\"").append(option.getExamQuestion().getExamQuestId()).append("\"");
								xml.append(">");

								xml.append("<optionContent><![CDATA[").append(optionContent).append("]]></optionContent>");
								xml.append("</selectOption>");
							}
							xml.append("</selectOptionList>");
						}
						xml.append("</subQuestion>");
					}
					xml.append("</subQuestionList>");
				}
			}

			xml.append("</question>");
		}

		xml.append("</questionList>");

		return xml.toString();
	}

	/**
	 * Reads an exported file, decrypts it, parses it and saves each paper as a refined paper for
	 * the given user, returning how many papers were saved. Ids and option orders in the file are
	 * not read, so saved rows get their own ids.
	 */
	@Override
	public int importExamPaper(User user, String filePath, final String progressBarId) throws Exception {

		int count = 0;

		DesEncrypter des = new DesEncrypter();

		// 读取文件
		File file = new File(filePath);

		ExamPaper paper = new ExamPaper();

		List<ExamPaper> papers = new ArrayList<ExamPaper>();

		List<ExamQuestion> questions = new ArrayList<ExamQuestion>();

		List<ExamQuestion> subQuestions = new ArrayList<ExamQuestion>();

		List<ExamSelectOption> options = new ArrayList<ExamSelectOption>();

		// The whole file is read into memory and decrypted before parsing.
		String content = FileReaderWriterUtil.readStringFromFile(file);

		QuestionImpExpDesEncrypter desEncrypter = new QuestionImpExpDesEncrypter();
		content = desEncrypter.decrypt(content);

		Document dom = null;
			try
			{
				// Any parse failure is replaced by a plain Exception with a short format message,
				// so the original cause is not passed on.
				dom = XMLImportor.readXMLString(content);
			}
			catch (Exception e)
			{
				throw new Exception("文件格式不对！");
			}

			// Each child node of the root is treated as one paper element.
			Element root = dom.getDocumentElement();
			if (root != null)
			{

				Node paperNode = null;

				NodeList paperList = root.getChildNodes();
				int paperListLen = paperList.getLength();
				for (int i = 0; i < paperListLen; i++)
				{
					paperNode = paperList.item(i);

					// A fresh paper and question list are made for each paper, so no two saved
					// papers share a list.
					paper = new ExamPaper();
					questions = new ArrayList<ExamQuestion>();

					paper.setPaperGrade(Double.parseDouble(paperNode.getAttributes().getNamedItem("paperGrade").getNodeValue()));

					paper.setPaperMinute(Integer.parseInt(paperNode.getAttributes().getNamedItem("paperMinute").getNodeValue()));

					// examPaperName is read from every paper, and only the list export writes that
					// attribute.
					paper.setExamPaperName(paperNode.getAttributes().getNamedItem("examPaperName").getNodeValue());

					// The file's subject id must exist in this system; its subject row supplies
					// the id and name stored on the paper.
					long subjectId = Long.parseLong(paperNode.getAttributes().getNamedItem("subjectId").getNodeValue());
					ExamSubject subject = examSubjectRep.findById(subjectId);
					paper.setSubjectId(subject.getSubjectId());
					paper.setSubjectName(subject.getSubjectName());

					// Imported papers have no group template, so the id is 0 and the name is
					// empty.
					paper.setGroupTempId(0);
					paper.setGroupTempName("");

					paper.setOperUserName(user.getUserName());

					// 获取问题列表
					Node questionList = paperNode.getFirstChild();
					// The paper's first child is taken as its question list.
					NodeList queList = questionList.getChildNodes();
					int queListLen = queList.getLength();
					for (int j = 0; j < queListLen; j++)
					{
						Node questionNode = queList.item(j);

						ExamQuestion question;

						String type = questionNode.getAttributes().getNamedItem("questionType").getNodeValue();
						// The type text picks the concrete question class, which decides below
						// whether paragraph tags are stripped and whether sub-questions apply.
						question = Common.converExamquestionType(type);
						question.setSubjectId(subjectId);

						question.setDifficultQuot(Integer.valueOf(questionNode.getAttributes().getNamedItem("difficultQuot").getNodeValue()));

						question.setQuestionPoint(Double.parseDouble(questionNode.getAttributes().getNamedItem("questionPoint").getNodeValue()));

						question.setSection(questionNode.getAttributes().getNamedItem("section").getNodeValue());

						// The title is the text inside the title element's CDATA; non-breaking
						// spaces, newlines and every ordinary space are removed, including spaces
						// between words.
						String title = questionNode.getFirstChild().getFirstChild().getNodeValue().replaceAll("\\u00a0", "").replaceAll("\n", "").replaceAll(" ", "");

						// A title wrapped in a single paragraph or pre tag loses that wrapper, so
						// "<p>2+2</p>" becomes "2+2"; analysis question titles keep their tags.
						if (title.startsWith("<p>") && title.endsWith("</p>") && !(question instanceof ExamCalcAnalysisQuestion) && !(question instanceof ExamCaseAnalysisQuestion))
						{
							title = title.substring(3, title.length() - 4);
						}
						else if (title.startsWith("<pre>") && title.endsWith("</pre>") && !(question instanceof ExamCalcAnalysisQuestion) && !(question instanceof ExamCaseAnalysisQuestion))
						{
							title = title.substring(5, title.length() - 6);
						}

						// The cleaned title is encrypted again, because stored titles are kept
						// encrypted.
						title = des.encrypt(title);
						question.setQuestionTitle(title);

						// The literal text "null" becomes an empty description; other descriptions
						// lose spaces and newlines.
						question.setQuestionDesc(questionNode.getAttributes().getNamedItem("questionDesc").getNodeValue().equals("null") ? ""
								: questionNode.getAttributes().getNamedItem("questionDesc").getNodeValue().replaceAll(" ", "").replaceAll("\n", ""));

						// 问题的选项
						Node opNode;

						NodeList childNodeList = questionNode.getChildNodes();
						int childNodeListLen = childNodeList.getLength();
						for (int k = 0; k < childNodeListLen; k++)
						{
							opNode = childNodeList.item(k);

							String nodeName = opNode.getNodeName();

							// Child nodes are dispatched by name; the title was already read, and
							// any other name is skipped.
							if ("title".equals(nodeName))
							{
								continue;
							}
							else if ("selectOptionList".equals(nodeName))
							{
								Node selectOptionList = opNode;
								NodeList selectOptionNodeList = selectOptionList.getChildNodes();

								// A new option list is made for each question so questions do not
								// share options.
								options = new ArrayList<ExamSelectOption>();

								ExamSelectOption eso;
								int len = selectOptionNodeList.getLength();
								for (int p = 0; p < len; p++)
								{
									eso = new ExamSelectOption();

									Node option = selectOptionNodeList.item(p);
									eso.setOptionLetter(option.getAttributes().getNamedItem("optionLetter").getNodeValue());
									eso.setIsAnswer(Boolean.valueOf(option.getAttributes().getNamedItem("isAnswer").getNodeValue()));
									eso.setOptionType(option.getAttributes().getNamedItem("optionType").getNodeValue());

									String optionContent = null;
									// An option with no content child leaves optionContent null
									// before it is encrypted.
									if (option.getFirstChild() != null && option.getFirstChild().getFirstChild() != null)
										optionContent = option.getFirstChild().getFirstChild().getNodeValue().replaceAll("\\u00a0", "").replaceAll("\n", "").replaceAll(" ", "");
									optionContent = des.encrypt(optionContent);
									eso.setOptionContent(optionContent);

									options.add(eso);
								}
								question.setOptions(options);
							}
							else if ("subQuestionList".equals(nodeName))
							{
								Node subQuestionList = opNode;
								NodeList subQuestionNodeList = subQuestionList.getChildNodes();

								// Sub-questions are built like top-level questions, but their
								// titles keep any paragraph tags and their descriptions keep
								// spaces.
								subQuestions = new ArrayList<ExamQuestion>();

								ExamQuestion subQuestion, eq;
								int len = subQuestionNodeList.getLength();
								for (int p = 0; p < len; p++)
								{
									Node subQuestionNode = subQuestionNodeList.item(p);

									eq = Common.converExamquestionType(subQuestionNode.getAttributes().getNamedItem("questionType").getNodeValue());
									eq.setSubjectId(subjectId);

									eq.setDifficultQuot(Integer.valueOf(subQuestionNode.getAttributes().getNamedItem("difficultQuot").getNodeValue()));

									eq.setQuestionPoint(Double.parseDouble(subQuestionNode.getAttributes().getNamedItem("questionPoint").getNodeValue()));

									eq.setSection(subQuestionNode.getAttributes().getNamedItem("section").getNodeValue());

									subQuestion = eq;

									title = subQuestionNode.getFirstChild().getFirstChild().getNodeValue().replaceAll("\\u00a0", "").replaceAll("\n", "").replaceAll(" ", "");

									title = des.encrypt(title);
									subQuestion.setQuestionTitle(title);
									// Only the literal text "null" is changed here; any other
									// description is kept as written.
									subQuestion.setQuestionDesc(subQuestionNode.getAttributes().getNamedItem("questionDesc").getNodeValue().equals("null") ? ""
											: subQuestionNode.getAttributes().getNamedItem("questionDesc").getNodeValue());

									// 问题的选项
									Node nodeOP;

									NodeList childNodeL = subQuestionNode.getChildNodes();
									int nodeOPLen = childNodeL.getLength();
									for (int kk = 0; kk < nodeOPLen; kk++)
									{
										nodeOP = childNodeL.item(kk);

										String nName = nodeOP.getNodeName();

										if ("title".equals(nName))
										{
											continue;
										}
										else if ("selectOptionList".equals(nName))
										{
											Node selectOptionList2 = nodeOP;
											NodeList selectOptionNodeList2 = selectOptionList2.getChildNodes();

											options = new ArrayList<ExamSelectOption>();

											ExamSelectOption eso;
											int len2 = selectOptionNodeList2.getLength();
											for (int pp = 0; pp < len2; pp++)
											{
												eso = new ExamSelectOption();

												Node option = selectOptionNodeList2.item(pp);
												eso.setOptionLetter(option.getAttributes().getNamedItem("optionLetter").getNodeValue());
												eso.setIsAnswer(Boolean.valueOf(option.getAttributes().getNamedItem("isAnswer").getNodeValue()));
												eso.setOptionType(option.getAttributes().getNamedItem("optionType").getNodeValue());

												String optionContent = null;
												if (option.getFirstChild() != null && option.getFirstChild().getFirstChild() != null)
													optionContent = option.getFirstChild().getFirstChild().getNodeValue().replaceAll("\\u00a0", "").replaceAll("\n", "").replaceAll(" ", "");

												optionContent = des.encrypt(optionContent);
												eso.setOptionContent(optionContent);
												options.add(eso);
											}
											subQuestion.setOptions(options);
										}
									}
									subQuestions.add(subQuestion);
								}
								// The sub-questions are set on their parent question; they are not
								// added to the paper's own question list.
								question.setExamQuestionList(subQuestions);
							}
						}

						questions.add(question);
					}
					// Every imported paper is marked refined and stamped with the current time
					// before it is saved.
					paper.setExamQuestions(questions);
					paper.setIsRefinePaper("Yes");
					paper.setOperTime(new Date());
					// Papers are saved one at a time, so a failure on a later paper leaves earlier
					// ones saved.
					this.examPaperRepository.saveRefinePaper(paper, user);

					count++;
				}
			}
		
		return count;
	}

	/**
	 * True only when every subject id has at least one paper whose blankOut differs from "1"; an
	 * empty or null array gives false, and a non-numeric id throws NumberFormatException.
	 */
	public boolean hasPaepr(String[] subjectIds){
		if(subjectIds == null || subjectIds.length == 0) return false;
		for(int i=0;i<subjectIds.length;i++){
			Criteria c = this.examPaperRepository.getCriteria(ExamPaper.class);
			c.add(Restrictions.eq("subjectId", Long.valueOf(subjectIds[i])));
			// Under SQL comparison rules a null blankOut does not satisfy "not equal", so papers
			// with null blankOut do not count here.
			c.add(Restrictions.ne("blankOut", "1"));
			c.setMaxResults(1);
			// Only one row per subject is fetched, and the first subject with no paper ends the
			// check with false.
			if(c.uniqueResult() == null) return false;
		}
		return true;
	}

	public List<ExamPaper> findPapers(DltPaperCond cond){
		Criteria c = this.examPaperRepository.getCriteria(ExamPaper.class);
		// Refined papers are always left out; a null flag counts as not refined.
		c.add(Restrictions.or(Restrictions.isNull("isRefinePaper"), Restrictions.ne("isRefinePaper", "Yes")));
		if(cond != null){
			// Date strings go through java.sql.Date.valueOf, which needs yyyy-mm-dd form and
			// throws IllegalArgumentException otherwise.
			if(cond.getBeginDate()!=null && cond.getBeginDate().length()>0)
				c.add(Restrictions.ge("endDate", java.sql.Date.valueOf(cond.getBeginDate())));
			if(cond.getEndDate()!=null && cond.getEndDate().length()>0)
				c.add(Restrictions.le("endDate", java.sql.Date.valueOf(cond.getEndDate())));
			if(cond.getGroupTempId()>0)
				c.add(Restrictions.eq("groupTempId", cond.getGroupTempId()));
			if(cond.getSubjectId()>0)
				c.add(Restrictions.eq("subjectId", cond.getSubjectId()));
			// A negative useCount adds no filter, 0 also matches a null count, and a positive
			// value needs an exact match; for example 3 keeps only papers used exactly three
			// times.
			if(cond.getUseCount()>=0){
				if(cond.getUseCount() == 0){
					c.add(Restrictions.or(Restrictions.isNull("usedCount"), Restrictions.eq("usedCount", cond.getUseCount())));
				}else{
					c.add(Restrictions.eq("usedCount", cond.getUseCount()));
				}
			}
		}
		
		return c.list();
	}
	
	public PagingDataContainer findPage(int pageIndex, int pageSize, PaperCond cond)
	{
		// Each non-null or positive field of cond adds one restriction; a null cond pages over
		// every paper.
		Criteria c = this.examPaperRepository.getCriteria(ExamPaper.class);
		if(cond != null){
			if(cond.getBlankOut()!=null){
				c.add(Restrictions.eq("blankOut", cond.getBlankOut()));
			}
			if(cond.getSubjectId()>0){
				c.add(Restrictions.eq("subjectId", cond.getSubjectId()));
			}
			if(cond.getPaperType()!=null){
				// Paper type "0" keeps refined papers and "1" keeps papers whose flag is exactly
				// "No", so null flags are left out; other values add no filter.
				if("0".equals(cond.getPaperType())){
					c.add(Restrictions.eq("isRefinePaper", "Yes"));
				}else if("1".equals(cond.getPaperType())){
					c.add(Restrictions.eq("isRefinePaper", "No"));
				}
			}
			if(cond.getGroupTempId()>0){
				c.add(Restrictions.eq("groupTempId", cond.getGroupTempId()));
			}
			// Both date limits keep papers with no endDate.
			if(cond.getLimitDate()!=null){
				c.add(Restrictions.or(Restrictions.isNull("endDate"), Restrictions.ge("endDate", cond.getLimitDate())));
			}
			if(cond.getEndDate()!=null){
				c.add(Restrictions.or(Restrictions.isNull("endDate"), Restrictions.le("endDate", cond.getEndDate())));
			}
			// isIncludeEQ decides both bounds at once: from 10 and to 50 give 10 to 50 when it is
			// set and 11 to 49 when it is not.
			if(cond.getFromUseCount()>0){
				if(cond.isIncludeEQ()){
					c.add(Restrictions.ge("usedCount", cond.getFromUseCount()));
				}else{
					c.add(Restrictions.gt("usedCount", cond.getFromUseCount()));
				}
			}
			if(cond.getToUseCount()>0){
				if(cond.isIncludeEQ()){
					c.add(Restrictions.le("usedCount", cond.getToUseCount()));
				}else{
					c.add(Restrictions.lt("usedCount", cond.getToUseCount()));
				}
			}	
			// This refined filter is separate from the paper type, and both apply when both are
			// given.
			if(cond.getRefined()!=null && cond.getRefined().length()>0){
				c.add(Restrictions.eq("isRefinePaper", cond.getRefined()));
			}	
			if(cond.getExamPaperName()!=null && cond.getExamPaperName().length()>0){
				c.add(Restrictions.eq("examPaperName", cond.getExamPaperName()));
			}	
		}
		
		return this.examPaperRepository.findPage(pageIndex, pageSize, c);
	}

	public List<ExamPaper> findPapersByIds(String[] ids){
		// Ids are looked up one by one in the given order; unknown ids are skipped, so the result
		// can be shorter than the input.
		List<ExamPaper> cat = new ArrayList<ExamPaper>(ids.length);
		for(int i=0;i<ids.length;i++)
		{
			ExamPaper c = this.examPaperRepository.findById(Long.valueOf(ids[i]));
			if(c != null){
				cat.add(c);
			}
		}
		return cat;
	}
	
	public List<ExamPaper> findExtractPaper(long subjectId, List<ConditionVO> conds, int limit){
		return this.examPaperRepository.findExtractPaper(subjectId, conds, limit);
	}
	
	public void increaseUseCount(List<ExamPaper> papers){
		this.examPaperRepository.increaseUserCount(papers);
	}

	/**
	 * 保存自定义试卷
	 * @param xmlPaper
	 * @param ep
	 * @return
	 */
	public ExamPaper saveCustomXmlPaper(String xmlPaper, ExamPaper ep)
	{
		// The Digester parses the custom paper XML with validation off and external entities and
		// DTD loading turned off.
		Digester digester = new Digester();

		StringReader reader = null;
		try
		{

			digester.setValidating(false);
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			// ep sits at the bottom of the stack, so the Paper-level calls below set subject,
			// template and name on it.
			digester.push(ep);
			// 读取该试卷的参数
			digester.addCallMethod("Paper/subjectId", "setSubjectId", 0, new Class[]
			{ Long.TYPE });
			digester.addCallMethod("Paper/groupTempId", "setGroupTempId", 0, new Class[]
			{ Long.TYPE });
			digester.addCallMethod("Paper/paperName", "setExamPaperName", 0);

			// 读所有试题的ID
			digester.addRule("Paper/questions/q", new Rule()
			{
				@Override
				public void begin(String namespaceUri, String localName, Attributes attributes) throws Exception
				{
					// Each q element adds a placeholder question that holds only the bank question
					// id, taken from the element's first attribute by position, not by name. ep
					// must already hold a question list.
					ExamPaper ep = (ExamPaper) digester.peek();
					String qId = attributes.getValue(0);

					ExamQuestion q = new ExamSingleSQuestion();
					q.setQuestionId(qId);
					ep.getExamQuestions().add(q);

					// The placeholder is pushed so the questionPoint rule below sets the point on
					// it; end pops it so later rules reach ep again.
					digester.push(q);
				}

				@Override
				public void end(String namespaceUri, String localName) throws Exception
				{
					digester.pop();
				}
			});

			
			// The point is parsed from the element text as a double.
			digester.addCallMethod("Paper/questions/q/questionPoint", "setQuestionPoint", 0, new Class[]{Double.TYPE});

			// 开始解析xmlPaper
			reader = new StringReader(xmlPaper);
			digester.parse(reader);
			
			// Defaults are applied after parsing: a missing or empty name gets a fixed default
			// name.
			ep.setOperTime(new Date());
			if(ep.getExamPaperName() == null || ep.getExamPaperName().length() == 0){
				ep.setExamPaperName("定制");
			}
			// The group template must exist; its name, grade and minutes are copied onto the
			// paper.
			PaperGroupTemplate temp = groupTempRepository.findById(ep.getGroupTempId());
			ep.setGroupTempName(temp.getGroupTempName());
			ep.setPaperGrade(temp.getPaperGrade());
			ep.setPaperMinute((int)temp.getGroupTempMinute());
			ep.setSubjectName(examSubjectRep.findById(ep.getSubjectId()).getSubjectName());
			
			// The placeholders are replaced by full exam questions built from the bank questions.
			List<ExamQuestion> qList = ep.getExamQuestions();
			List<ExamQuestion> el = new ArrayList<ExamQuestion>(qList.size()+10);
			
			for(int i=0;i<qList.size();i++){
				ExamQuestion eq = qList.get(i);
				Question q = questionRep.getQuestion(Long.valueOf(eq.getQuestionId()));
				ExamQuestion qe = ExamQuestion.fromQuestion(q);
				qe.setExamPaper(ep);
				qe.setQuestionPoint(eq.getQuestionPoint());
				el.add(qe);
				// An analysis question is followed straight away by its child questions, which
				// split the parent's point evenly: a 10-point parent with 4 children gives 2.5
				// each. With no children the loop does not run, so the quotient is never used.
				if(q instanceof AnalysisQuestion){
					Criteria c = questionRep.createCriteria(Question.class);
					c.add(Restrictions.eq("parentId", q.getQuestionId()));
					List<Object> seqs = c.list();
					int subSize = seqs.size();
					double subPoint = eq.getQuestionPoint() / subSize;
					for(int j=0;j<seqs.size();j++){
						ExamQuestion seqq = ExamQuestion.fromQuestion((Question)seqs.get(j));
						seqq.setExamPaper(ep);
						seqq.setExamQuestion(qe);
						seqq.setQuestionPoint(subPoint);
						el.add(seqq);
					}
				}
			}
			// The flat list holds parents and children in parent-then-children order; children
			// link to their parent through setExamQuestion.
			ep.setExamQuestions(el);

			examPaperRepository.addExamPaerNew(ep);
			
			// The statistics task is queued only after the save, and the scan is started at once.
			statBizDao.insertStatTask("tbl_exampaper", String.valueOf(ep.getPaperId()));//提交试卷统计任务
			statMonitor.doScan();
			
			return ep;
		}
		catch (Throwable e)
		{
			throw new RuntimeException(e);
		}
	}
}
