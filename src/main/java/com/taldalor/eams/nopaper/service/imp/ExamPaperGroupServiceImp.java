/*
 * Manages paper-group templates and builds exam papers from them. Template create and update copy
 * the submitted items into new item objects and total each question type's count and grade. They
 * resolve the subject (and, on update, the sections) through the repositories and then persist.
 * The search methods build condition fragments with DbUtil.fieldValue, and getTempByDefault fills
 * a template from a subject's stored defaults. Three builders store papers through
 * ExamPaperRepository: a score-driven one that fills a difficulty grade before the remaining slots
 * under per-chapter point and per-section repeat limits, a rule-engine one that draws each paper
 * from question pools loaded once per call, and a free one that uses caller-given question ids;
 * only the rule-engine one reports to a callback and queues statistics tasks.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.db.DbUtil;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.action.cond.PaperMakeCond;
import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.exception.GroupPaperErrorException;
import com.taldalor.eams.nopaper.factory.ExamQuestionFactory;
import com.taldalor.eams.nopaper.form.ExamPaperManageForm;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.PaperGroupTempItem;
import com.taldalor.eams.nopaper.model.PaperGroupTempItemChapterNum;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.PaperGroupTemplateCount;
import com.taldalor.eams.nopaper.model.PaperGroupTemplateDefault;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.model.exampaper.ExamCalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamCaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamFillQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamJudgeQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamMultiSQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSingleSQuestion;
import com.taldalor.eams.nopaper.model.exampaper.group.DifficultyDistribute;
import com.taldalor.eams.nopaper.model.exampaper.group.DifficultyDistributeRandom;
import com.taldalor.eams.nopaper.model.exampaper.group.ExamPaperInfo;
import com.taldalor.eams.nopaper.model.exampaper.group.FetchQuestionEngine;
import com.taldalor.eams.nopaper.model.exampaper.group.rule.ChapterNumQLimitRuleImp;
import com.taldalor.eams.nopaper.model.exampaper.group.rule.ChapterQLimitRuleImp;
import com.taldalor.eams.nopaper.model.exampaper.group.rule.FillQLimitRuleImp;
import com.taldalor.eams.nopaper.model.exampaper.group.rule.SectionQLimitRuleImp;
import com.taldalor.eams.nopaper.model.exampaper.group.rule.SpecialChapterQLimitRuleImp;
import com.taldalor.eams.nopaper.model.location.ChapterRepository;
import com.taldalor.eams.nopaper.model.location.ExamPaperRepository;
import com.taldalor.eams.nopaper.model.location.ExamSubjectRepository;
import com.taldalor.eams.nopaper.model.location.PaperGroupTempDefaultRepository;
import com.taldalor.eams.nopaper.model.location.PaperGroupTempRepository;
import com.taldalor.eams.nopaper.model.location.QuestionRepository;
import com.taldalor.eams.nopaper.model.location.SectionRepository;
import com.taldalor.eams.nopaper.model.question.CalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;
import com.taldalor.eams.nopaper.predicate.DifficultyPredicate;
import com.taldalor.eams.nopaper.predicate.RemoveSectionPredicate;
import com.taldalor.eams.nopaper.predicate.SelectSectionPredicate;
import com.taldalor.eams.nopaper.predicate.TypePredicate;
import com.taldalor.eams.nopaper.service.ExamPaperGroupService;
import com.taldalor.eams.nopaper.service.QuestionService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.exam.PaperMakdCallback;
import com.taldalor.exceptions.DAOException;
import com.taldalor.teach.stat.StatMonitor;
import com.taldalor.teach.stat.dao.StatBizDao;
import com.taldalor.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds only injected collaborators and a logger as fields, so each call keeps its working data
 * such as counters, pools and the paper being built in local variables.
 */
@Service
@SuppressWarnings("unchecked")
public class ExamPaperGroupServiceImp implements ExamPaperGroupService {

	private static Logger logger = Logger.getLogger(ExamPaperGroupServiceImp.class);

	@Autowired
	private PaperGroupTempRepository groupTempRepository;
	@Autowired
	private ExamPaperRepository examPaperRepository;
	@Autowired
	private QuestionRepository questionRepository;
	@Autowired
	private ExamSubjectRepository examSubjectRepository;
	@Autowired
	private ChapterRepository chapterRepository;
	/**
	 * Resolves template item sections on update and lists a subject's or chapters' sections for
	 * the builders. The score-driven builder also looks up each candidate question's section here
	 * to find its chapter.
	 */
	@Autowired
	private SectionRepository sectionRepository;
	/**
	 * Read for the RANDOM_OPTIONS and SPECIAL_CHAPTER codes by the rule-engine builder; both are
	 * compared against the literal "Yes".
	 */
	@Autowired
	private SystemParameterService parameterService;
	@Autowired
	private QuestionService questionService;

	/**
	 * Receives one statistics task per paper stored by the rule-engine makePapers, after all
	 * papers of the call are built.
	 */
	@Autowired
	private StatBizDao statBizDao;
	/**
	 * Its doScan runs once after the statistics tasks are inserted, and only when at least one
	 * paper id was collected.
	 */
	@Autowired
	private StatMonitor statMonitor;
	
	/**
	 * Used only by getTempByDefault to read a subject's default template settings.
	 */
	@Autowired
	private PaperGroupTempDefaultRepository groupTempDefaultRepository;
	
	// 根据id获取试卷
	public ExamPaper getExamPaperById(long paperId) {
		return this.examPaperRepository.findById(paperId);
	}

	/**
	 * Each submitted item's question number is added to the template's question count and to its
	 * type's count object, and perQuestionGrade × questionNum is added to that type's grade total.
	 * Example: a single-select item of 20 questions at 1.5 plus another of 10 at 2.0 give a
	 * single-select total of 30 questions and 50 grade, and questionCount 30 if there are no other
	 * items.
	 */
	public void addGroupTemp(PaperGroupTemplate groupTemp) {
		// One accumulator per type, each a new instance; only the ones whose type occurs among the
		// items end up in templateCount.
		PaperGroupTemplateCount singleSCount = new PaperGroupTemplateCount();
		PaperGroupTemplateCount multiSCount = new PaperGroupTemplateCount();
		PaperGroupTemplateCount judgeCount = new PaperGroupTemplateCount();
		PaperGroupTemplateCount fillCount = new PaperGroupTemplateCount();
		PaperGroupTemplateCount caseCount = new PaperGroupTemplateCount();
		PaperGroupTemplateCount calcCount = new PaperGroupTemplateCount();
		List<PaperGroupTemplateCount> templateCount = new ArrayList<PaperGroupTemplateCount>();
		List<PaperGroupTempItem> tempItem = new ArrayList<PaperGroupTempItem>();
		List<PaperGroupTempItem> items = groupTemp.getTempItems();
		long qCount = 0;
		// An empty item list leaves questionCount at 0 and both the item and count lists empty.
		for (int i = 0; i < items.size(); i++) {
			PaperGroupTempItem item = items.get(i);
			PaperGroupTempItem newTItem = new PaperGroupTempItem();
			if (QuestionType.singleSelect.equals(item.getQuestionType())) {
				singleSCount.setQuestionType(QuestionType.singleSelect);
				singleSCount.setGroupCountTotal(singleSCount.getGroupCountTotal() + item.getQuestionNum());
				singleSCount.setGroupCountGrade(singleSCount.getGroupCountGrade() + item.getPerQuestionGrade() * item.getQuestionNum());
				templateCount.add(singleSCount);
			} else if (QuestionType.multiSelect.equals(item.getQuestionType())) {
				multiSCount.setQuestionType(QuestionType.multiSelect);
				multiSCount.setGroupCountTotal(multiSCount.getGroupCountTotal() + item.getQuestionNum());
				multiSCount.setGroupCountGrade(multiSCount.getGroupCountGrade() + item.getPerQuestionGrade() * item.getQuestionNum());
				templateCount.add(multiSCount);
			} else if (QuestionType.judge.equals(item.getQuestionType())) {
				judgeCount.setQuestionType(QuestionType.judge);
				judgeCount.setGroupCountTotal(judgeCount.getGroupCountTotal() + item.getQuestionNum());
				judgeCount.setGroupCountGrade(judgeCount.getGroupCountGrade() + item.getPerQuestionGrade() * item.getQuestionNum());
				templateCount.add(judgeCount);
			} else if (QuestionType.fill.equals(item.getQuestionType())) {
				fillCount.setQuestionType(QuestionType.fill);
				fillCount.setGroupCountTotal(fillCount.getGroupCountTotal() + item.getQuestionNum());
				fillCount.setGroupCountGrade(fillCount.getGroupCountGrade() + item.getPerQuestionGrade() * item.getQuestionNum());
				templateCount.add(fillCount);
			} else if (QuestionType.caseAnalysis.equals(item.getQuestionType())) {
				caseCount.setQuestionType(QuestionType.caseAnalysis);
				caseCount.setGroupCountTotal(caseCount.getGroupCountTotal() + item.getQuestionNum());
				caseCount.setGroupCountGrade(caseCount.getGroupCountGrade() + item.getPerQuestionGrade() * item.getQuestionNum());
				templateCount.add(caseCount);  
			} else {
				// Any type not matched above, including a null type, lands in the
				// calculation-analysis bucket, because equals on a constant returns false for
				// null.
				calcCount.setQuestionType(QuestionType.calcAnalysis);
				calcCount.setGroupCountTotal(calcCount.getGroupCountTotal() + item.getQuestionNum());
				calcCount.setGroupCountGrade(calcCount.getGroupCountGrade() + item.getPerQuestionGrade() * item.getQuestionNum());
				templateCount.add(calcCount);
			}// 分别初始化试卷模板设置信息，及各种题型的配置信息
			// Unlike updateGroupTemp, the submitted section object is kept as given rather than
			// reloaded by id, and chapter numbers are not copied.
			newTItem.setSection(item.getSection());
			newTItem.setQuestionType(item.getQuestionType());
			newTItem.setQuestionNum(item.getQuestionNum());
			newTItem.setPerQuestionGrade(item.getPerQuestionGrade());
			newTItem.setQuestionTotalGrade(item.getQuestionNum() * item.getPerQuestionGrade());
			qCount = qCount + item.getQuestionNum();
			tempItem.add(newTItem);
		}
		groupTemp.setQuestionCount(qCount);
		// Only the id of the submitted subject is used; the stored subject replaces it, and a null
		// subject makes this line throw NullPointerException.
		groupTemp.setSubject(this.examSubjectRepository.findById(groupTemp.getSubject().getSubjectId()));
		groupTemp.setTempItems(tempItem);
		groupTemp.setGroupTemplateCount(templateCount);
		// The insert comes last so the stored template carries the computed question count, the
		// copied items and the per-type totals.
		groupTempRepository.addGroupTemp(groupTemp);
	}

	/**
	 * Reloads the template by id and deletes the loaded entity, so only the id of the argument
	 * matters.
	 */
	public void deleteGroupTemp(PaperGroupTemplate groupTemp) {
		PaperGroupTemplate tempGroup = this.groupTempRepository.findById(groupTemp.getGroupTempId());
		this.groupTempRepository.deleteGroupTemp(tempGroup);
	}

	/**
	 * Same as findById(groupTempId, false): the template comes back without the walk over its
	 * collections.
	 */
	public PaperGroupTemplate findById(String groupTempId) {
		return this.findById(groupTempId, false);
	}

	/**
	 * Parses the id with Long.valueOf, so a null or non-numeric string throws
	 * NumberFormatException. When initialize is true and a template is found, special chapters,
	 * type counts, items and each item's chapter numbers are iterated so they are populated before
	 * the caller uses them. A missing template returns null either way.
	 */
	public PaperGroupTemplate findById(String groupTempId, boolean initialize) {
		PaperGroupTemplate pgt = null;
		pgt = groupTempRepository.findById(Long.valueOf(groupTempId));
		if (pgt != null && initialize) {
			// 触发关联集合的加载
			pgt.getSpecialChapters().iterator();
			pgt.getGroupTemplateCount().iterator();

			List<PaperGroupTempItem> pgtItemList = pgt.getTempItems();
			PaperGroupTempItem pgtItem = null;
			for (Iterator<PaperGroupTempItem> itmtp = pgtItemList.iterator(); itmtp.hasNext();) {
				pgtItem = itmtp.next();
				// An item may have no chapter-number list; null is skipped rather than iterated.
				List<PaperGroupTempItemChapterNum> pctns = pgtItem.getChapterNums();
				if (pctns != null) {
					for (Iterator<PaperGroupTempItemChapterNum> i = pctns.iterator(); i.hasNext();) {
						PaperGroupTempItemChapterNum p = i.next();
						// The value is discarded; reading it only touches each chapter-number
						// element.
						p.getChapterNumId();
					}
				}
			}
		}
		return pgt;
	}

	/**
	 * Builds a condition fragment in which a groupTempId of 0 means no id filter, a null or blank
	 * name means no name filter, and a name matches as a substring. Example: id 0 and name "Math"
	 * add only the LIKE filter with the pattern %Math% passed through DbUtil.fieldValue, followed
	 * by the ordering by id.
	 */
	public List<PaperGroupTemplate> findAll(PaperGroupTemplate groupTemp) {
		StringBuffer condition = new StringBuffer();
		if (groupTemp.getGroupTempId() != 0) {
			condition.append(" AND groupTempId = ").append(DbUtil.fieldValue(groupTemp.getGroupTempId()));
		}
		/** 组卷模板名称 */
		if (!StringUtil.isNullOrBlank(groupTemp.getGroupTempName())) {
			condition.append(" AND groupTempName LIKE ").append(DbUtil.fieldValue("%" + groupTemp.getGroupTempName() + "%"));
		}
		condition.append(" ORDER BY groupTempId ");
		return groupTempRepository.findAll(condition.toString());
	}

	/**
	 * Returns the stored count for the type unchanged, possibly null; the three-argument form
	 * describes the reset.
	 */
	public PaperGroupTemplateCount findGroupCountById(Long groupTempId, String questionType) {
		return this.findGroupCountById(groupTempId, questionType, false);
	}

	/**
	 * Updates the stored template in place from the submitted one. The six per-type count objects
	 * are fetched with canInit true, so existing totals restart at zero and missing ones are
	 * created. The loop then re-adds every submitted item, so the totals end up describing only
	 * the new item list, computed as in addGroupTemp.
	 */
	public void updateGroupTemp(PaperGroupTemplate groupTemp) {
		// The template must exist; a null result makes the setters after the loop throw
		// NullPointerException.
		PaperGroupTemplate tempGroup = this.findById(String.valueOf(groupTemp.getGroupTempId()));
		PaperGroupTemplateCount singleSCount = this.findGroupCountById(Long.valueOf(groupTemp.getGroupTempId()), QuestionType.singleSelect, true);
		PaperGroupTemplateCount multiSCount = this.findGroupCountById(Long.valueOf(groupTemp.getGroupTempId()), QuestionType.multiSelect, true);
		PaperGroupTemplateCount judgeCount = this.findGroupCountById(Long.valueOf(groupTemp.getGroupTempId()), QuestionType.judge, true);
		PaperGroupTemplateCount fillCount = this.findGroupCountById(Long.valueOf(groupTemp.getGroupTempId()), QuestionType.fill, true);
		PaperGroupTemplateCount caseCount = this.findGroupCountById(Long.valueOf(groupTemp.getGroupTempId()), QuestionType.caseAnalysis, true);
		PaperGroupTemplateCount calcCount = this.findGroupCountById(Long.valueOf(groupTemp.getGroupTempId()), QuestionType.calcAnalysis, true);
		List<PaperGroupTemplateCount> templateCount = new ArrayList<PaperGroupTemplateCount>();
		List<PaperGroupTempItem> tempItem = new ArrayList<PaperGroupTempItem>();
		List<PaperGroupTempItem> items = groupTemp.getTempItems();
		long qCount = 0;
		for (int i = 0; i < items.size(); i++) {
			PaperGroupTempItem item = items.get(i);
			PaperGroupTempItem newTItem = new PaperGroupTempItem();
			if (QuestionType.singleSelect.equals(item.getQuestionType())) {
				singleSCount.setQuestionType(QuestionType.singleSelect);
				singleSCount.setGroupCountTotal(singleSCount.getGroupCountTotal() + item.getQuestionNum());
				singleSCount.setGroupCountGrade(singleSCount.getGroupCountGrade() + item.getPerQuestionGrade() * item.getQuestionNum());
				templateCount.add(singleSCount);
			} else if (QuestionType.multiSelect.equals(item.getQuestionType())) {
				multiSCount.setQuestionType(QuestionType.multiSelect);
				multiSCount.setGroupCountTotal(multiSCount.getGroupCountTotal() + item.getQuestionNum());
				multiSCount.setGroupCountGrade(multiSCount.getGroupCountGrade() + item.getPerQuestionGrade() * item.getQuestionNum());

				templateCount.add(multiSCount);

			} else if (QuestionType.judge.equals(item.getQuestionType())) {
				judgeCount.setQuestionType(QuestionType.judge);
				judgeCount.setGroupCountTotal(judgeCount.getGroupCountTotal() + item.getQuestionNum());
				judgeCount.setGroupCountGrade(judgeCount.getGroupCountGrade() + item.getPerQuestionGrade() * item.getQuestionNum());

				templateCount.add(judgeCount);
			} else if (QuestionType.fill.equals(item.getQuestionType())) {
				// A fill item must carry a section, since its section id is read without a null
				// check, whereas case and calculation items are checked first.
				fillCount.setQuestionType(QuestionType.fill);
				fillCount.setGroupCountTotal(fillCount.getGroupCountTotal() + item.getQuestionNum());
				fillCount.setGroupCountGrade(fillCount.getGroupCountGrade() + item.getPerQuestionGrade() * item.getQuestionNum());
				// Fill, case-analysis and calculation items get a section here; single, multi and
				// judge items are left without one.
				newTItem.setSection(this.sectionRepository.findById(item.getSection().getSectionId()));
				templateCount.add(fillCount);
			} else if (QuestionType.caseAnalysis.equals(item.getQuestionType())) {
				caseCount.setQuestionType(QuestionType.caseAnalysis);
				caseCount.setGroupCountTotal(caseCount.getGroupCountTotal() + item.getQuestionNum());
				caseCount.setGroupCountGrade(caseCount.getGroupCountGrade() + item.getPerQuestionGrade() * item.getQuestionNum());
				// A case or calculation item without a section keeps a null section instead of
				// failing.
				if (item.getSection() != null) {
					newTItem.setSection(this.sectionRepository.findById(item.getSection().getSectionId()));
				}
				templateCount.add(caseCount);
			} else { 
				calcCount.setQuestionType(QuestionType.calcAnalysis);
				calcCount.setGroupCountTotal(calcCount.getGroupCountTotal() + item.getQuestionNum());
				calcCount.setGroupCountGrade(calcCount.getGroupCountGrade() + item.getPerQuestionGrade() * item.getQuestionNum());
				if (item.getSection() != null) {
					newTItem.setSection(this.sectionRepository.findById(item.getSection().getSectionId()));
				}
				templateCount.add(calcCount);
			}
			newTItem.setQuestionType(item.getQuestionType());
			newTItem.setQuestionNum(item.getQuestionNum());
			newTItem.setPerQuestionGrade(item.getPerQuestionGrade());
			newTItem.setQuestionTotalGrade(item.getPerQuestionGrade() * item.getQuestionNum());
			qCount = qCount + item.getQuestionNum();
			// Read for every item. When the global setting is "Yes", the submitted item's
			// per-chapter question numbers are carried over; otherwise the new item has none.
			String supportStr = (String) HtmlSelectServiceImp.getPaperGroupChapterSupport();
			if ("Yes".equals(supportStr)) {
				newTItem.setChapterNums(item.getChapterNums());
			}
			tempItem.add(newTItem);
		}
		// 更新模板数据
		tempGroup.setGroupTempName(groupTemp.getGroupTempName());
		tempGroup.setGroupTempMinute(groupTemp.getGroupTempMinute());
		tempGroup.setPaperGrade(groupTemp.getPaperGrade());
		tempGroup.setDifficultyGrade(groupTemp.getDifficultyGrade());
		tempGroup.setDifficultyGrade2(groupTemp.getDifficultyGrade2());
		tempGroup.setDifficultyGrade3(groupTemp.getDifficultyGrade3());
		tempGroup.setSectionGradeFrom(groupTemp.getSectionGradeFrom());
		tempGroup.setSectionGradeTo(groupTemp.getSectionGradeTo());
		tempGroup.setQuestionCount(qCount);
		tempGroup.setSectionRepeat(groupTemp.getSectionRepeat());
		tempGroup.setSubject(this.examSubjectRepository.findById(groupTemp.getSubject().getSubjectId()));
		tempGroup.setTempItems(tempItem);
		tempGroup.setGroupTemplateCount(templateCount);
		// The currently held special-chapter collection is emptied before the submitted one is set
		// in its place; it must be non-null for clear() to run.
		tempGroup.getSpecialChapters().clear();
		tempGroup.setSpecialChapters(groupTemp.getSpecialChapters());
		tempGroup.setChapterIds(groupTemp.getChapterIds());
		groupTempRepository.updateGroupTemp(tempGroup);
	}

	/**
	 * With canInit false the repository result is returned as is, possibly null. With canInit true
	 * the caller always gets an accumulator: a missing row becomes a new PaperGroupTemplateCount,
	 * and an existing one has its grade and total set to 0. Example: a stored single-select count
	 * of 30 questions and 45 grade comes back as 0 and 0, ready for updateGroupTemp to re-add the
	 * submitted items.
	 */
	public PaperGroupTemplateCount findGroupCountById(Long groupTempId, String questionType, boolean canInit) {
		PaperGroupTemplateCount tempCount = groupTempRepository.findGroupCountById(groupTempId, questionType);
		if (canInit) {
			if (tempCount == null) {
				tempCount = new PaperGroupTemplateCount();
			} else {
				tempCount.setGroupCountGrade(0);
				tempCount.setGroupCountTotal(0);
			}
		}
		return tempCount;
	}

	/**
	 * Runs one query per template item, filtered by the template's subject and the item's type,
	 * plus the item's section for fill items. Returns false when every item has at least its
	 * question number of rows. Otherwise it throws DAOException at the first short item, naming
	 * the type and, for fill, the section. Example: an item of 25 judge questions against 18
	 * stored ones throws with 25 and 18 in the message.
	 */
	public boolean hasEnoughQuestion(ExamPaperManageForm examPaperManageForm) throws DAOException {
		ExamPaper examPaper = examPaperManageForm.getExamPaper();
		PaperGroupTemplate groupTemp = this.groupTempRepository.findById(examPaper.getGroupTempId());
		// The subject comes from the template here, while makePapers uses the paper's own subject
		// id.
		long subjectId = groupTemp.getSubject().getSubjectId();
		List<PaperGroupTempItem> list = groupTemp.getTempItems();
		for (int i = 0; i < list.size(); i++) {
			StringBuffer condition = new StringBuffer();
			PaperGroupTempItem templateItem = list.get(i);
			String qType = templateItem.getQuestionType();
			long count = templateItem.getQuestionNum();
			condition.append(" and subjectId=").append(DbUtil.fieldValue(subjectId));
			condition.append(" and questionType=").append(DbUtil.fieldValue(qType));
			boolean isFill = QuestionType.fill.equals(templateItem.getQuestionType());
			if (isFill) {
				// The fill item's section must be non-null; its id narrows the count to that
				// section.
				Long sectionId = templateItem.getSection().getSectionId();
				condition.append(" and section =").append(DbUtil.fieldValue(sectionId));
			}
			List<Question> totalList = questionRepository.findAllQuestion(condition.toString());
			// Only whole rows of the type are counted. No repeat or chapter-point limits are
			// considered, so passing here does not mean makePapers will find a fitting
			// combination.
			if (totalList.size() < count) {
				String typeName = Common.QuestionTypeName(qType);
				String message = "试卷配置中的" + typeName + "题型";
				String message1 = "的题目数为：" + String.valueOf(count) + ",题库中只有" + totalList.size() + "条，无法组卷!";
				if (isFill) {
					message = "模板中的" + typeName + "题型," + "知识点为" + templateItem.getSection().getSectionName();
				}
				message = (message + message1);
				throw new DAOException(message);
			}
		}
		return false;
	}

	/**
	 * Score-driven builder for getPaperCount() papers from the paper's template and subject, with
	 * up to 100 attempts per paper. Each attempt reloads the subject's questions and fills the
	 * difficulty grade with single, multi and judge questions matching DifficultyPredicate(2).
	 * Only if those points reach it exactly does it add the remaining objective questions matching
	 * DifficultyPredicate(1) and the section-bound fill, case and calculation items. Chapter point
	 * totals and per-section usage counts limit the objective picks. Returns the number of papers
	 * stored.
	 */
	public int makePapers(ExamPaperManageForm examPaperManageForm) throws DAOException {
		ExamPaper examPaper = examPaperManageForm.getExamPaper();
		PaperGroupTemplate groupTemp = this.groupTempRepository.findById(examPaper.getGroupTempId());
		List<PaperGroupTempItem> list = groupTemp.getTempItems();
		ExamSubject subject = this.examSubjectRepository.findById(examPaper.getSubjectId());
		// The template limits: a chapter may gather at most sectionGradeTo points, and for a
		// single paper each chapter must reach sectionGradeFrom. difficultyGrade is the exact
		// target of the difficulty phase, and paperGrade is the expected total.
		double sectionGradeFrom = groupTemp.getSectionGradeFrom();
		double sectionGradeTo = groupTemp.getSectionGradeTo();
		double difficultyGrade = groupTemp.getDifficultyGrade();
		double paperGrade = groupTemp.getPaperGrade();
		double singleSelectScore = 0.0;
		double multiSelectScore = 0.0;
		double judgeScore = 0.0;
		long singleSelectNum = 0;
		long multiSelectNum = 0;
		long judgeNum = 0;
		// Only needGroupCount bounds the outer loop; a value of 0 or less builds nothing.
		int needGroupCount = examPaperManageForm.getPaperCount();
		// Integer division happens before Math.round, so the progress step is the truncated share
		// of 100: 3 papers give 33 and 7 give 14. A paper count of 0 throws ArithmeticException
		// here.
		int jinduTiao = Math.round(100 / examPaperManageForm.getPaperCount());
		int successCount = 0;
		// Both lookups run once per call and supply the only keys of chapterCount and sectionCount
		// in every attempt.
		List<Long> chapters = this.chapterRepository.findScoreLimitedChapter(" and q.examSubject.subjectId = " + subject.getSubjectId());
		List<Section> sections = this.sectionRepository.findAll(" and chapter.examSubject.subjectId =" + subject.getSubjectId());
		for (int groupIndex = 0; groupIndex < needGroupCount; groupIndex++) {
			// Each requested paper gets up to 100 attempts. A stored paper ends the attempts at
			// the break below. If all 100 attempts fail, the outer loop still moves on but does
			// not count this paper.
			boolean paperStored = false;
			for (int groupLoop = 0; groupLoop < 100; groupLoop++) {
				// Per-attempt state: chapterCount holds the points placed per chapter and
				// sectionCount how many questions each section has supplied. Both restart at zero
				// each attempt, and a section missing from sectionCount is treated as exhausted.
				Hashtable<Long, Double> chapterCount = new Hashtable<Long, Double>(); // 章节已得分数
				for (int i = 0; i < chapters.size(); i++) {
					chapterCount.put(chapters.get(i), new Double(0));
				}
				Hashtable<Long, Integer> sectionCount = new Hashtable<Long, Integer>(); // 知识点重复数
				for (int i = 0; i < sections.size(); i++) {
					sectionCount.put(sections.get(i).getSectionId(), new Integer(0));
				}
				// Reads grade and count for the three objective types from the template. If
				// several items share a type the last one wins, and a type absent from the
				// template leaves its grade and count at 0.
				for (int i = 0; i < list.size(); i++) {
					PaperGroupTempItem item = list.get(i);
					String qType = item.getQuestionType();
					if (QuestionType.singleSelect.equals(qType)) {
						singleSelectScore = item.getPerQuestionGrade();
						singleSelectNum = item.getQuestionNum();
					}
					if (QuestionType.multiSelect.equals(qType)) {
						multiSelectScore = item.getPerQuestionGrade();
						multiSelectNum = item.getQuestionNum();
					}
					if (QuestionType.judge.equals(qType)) {
						judgeScore = item.getPerQuestionGrade();
						judgeNum = item.getQuestionNum();
					}
				}
				long subjectId = examPaper.getSubjectId();
				ExamPaper currentPaper = new ExamPaper();
				currentPaper.setPaperGrade(groupTemp.getPaperGrade()); // 试卷总分
				currentPaper.setSubjectId(subject.getSubjectId()); // 学科Id
				currentPaper.setSubjectName(subject.getSubjectName()); // 学科名称
				currentPaper.setGroupTempId(groupTemp.getGroupTempId()); // groupTemplateId
				currentPaper.setGroupTempName(groupTemp.getGroupTempName()); // groupTemplateName
				currentPaper.setPaperMinute((int) groupTemp.getGroupTempMinute()); // 组卷分钟
				currentPaper.setOperTime(new Date());
				currentPaper.setOperUserName(examPaper.getOperUserName());
				// qList gathers the ExamQuestion wrappers of this attempt. The question list
				// fetched next is loaded again for every attempt because later steps filter it in
				// place when a section reaches its repeat limit.
				List qList = new ArrayList();
				// 获取题库中的所有题
				List<Question> questionList = questionRepository.findRandAllQuestioin(subjectId);
				double grade = 0.0;
				// 难度题候选
				List<Question> hardList = (List<Question>) CollectionUtils.select(questionList, new DifficultyPredicate(2));

				// The loop runs over a separate list of difficult candidates, so filtering
				// questionList in place does not change it; sections that hit their limit are
				// skipped through the missing sectionCount entry instead.
				List<Question> selectedQList = new ArrayList<Question>(hardList);

				// Objective slots already filled by difficult questions, subtracted later from
				// each type's required number.
				int singleSelectCount = 0;
				int multiSelectCount = 0;
				int judgeCount = 0; // 计算已选多少题目

				// 开始抽难度题目
				for (int i = 0; i < selectedQList.size(); i++) {
					double sumGrade = 0.0;
					// Stops once the target is reached. A candidate is taken only if its type
					// still has open slots and its grade fits the remaining leftGrade. Example:
					// target 10, single grade 2, multi grade 4: after two multis (8 points)
					// leftGrade is 2, so further multis are skipped and one single brings the
					// total to 10.
					if (difficultyGrade <= grade) {
						break; // 难度题分配完毕
					}
					double leftGrade = difficultyGrade - grade;
					Question question = selectedQList.get(i);
					String qType = Common.QuestionTypeOf(question);
					Long sectionId = question.getSectionId();
					Section section = this.sectionRepository.findById(sectionId);
					long chapterId = section.getChapter().getChapterId();
					Double chapGrade = (Double) chapterCount.get(chapterId);
					if (chapGrade + singleSelectScore > sectionGradeTo) {
						continue;
					}

					// Null means the section is not among the subject's sections or has already
					// used all its repeats for this attempt.
					Integer examReqCount = (Integer) sectionCount.get(sectionId);
					if (examReqCount == null) {
						continue;
					}
					if (QuestionType.singleSelect.equals(qType)) {
						if (singleSelectNum <= singleSelectCount)
							continue;
						else {
							sumGrade = singleSelectScore;
							if (leftGrade < sumGrade) {
								continue;
							}
						}
					}

					if (QuestionType.multiSelect.equals(qType)) {
						if (multiSelectNum <= multiSelectCount)
							continue;
						else {
							sumGrade = multiSelectScore;
							if (leftGrade < sumGrade) {
								continue;
							}
						}
					}

					if (QuestionType.judge.equals(qType)) {
						if (judgeNum <= judgeCount)
							continue;
						else {
							sumGrade = judgeScore;
							if (leftGrade < sumGrade) {
								continue;
							}
						}
					}

					if (QuestionType.singleSelect.equals(qType)) {
						ExamSingleSQuestion sQuestion = new ExamSingleSQuestion(question);
						sQuestion.setQuestionPoint(sumGrade);
						qList.add(sQuestion);
						singleSelectCount++;
					}

					if (QuestionType.multiSelect.equals(qType)) {
						ExamMultiSQuestion mQuestion = new ExamMultiSQuestion(question);
						mQuestion.setQuestionPoint(sumGrade);
						qList.add(mQuestion);
						multiSelectCount++;
					}

					if (QuestionType.judge.equals(qType)) {
						ExamJudgeQuestion jQuestion = new ExamJudgeQuestion(question);
						jQuestion.setQuestionPoint(sumGrade);
						qList.add(jQuestion);
						judgeCount++;
					}

					grade += sumGrade; // 难度题累加
					chapterCount.put(chapterId, chapGrade + sumGrade);
					// A section may supply sectionRepeat questions per attempt. With sectionRepeat
					// 2, the first pick stores 1, and the second removes the section's questions
					// from questionList and its key from sectionCount, so later picks from it are
					// skipped. With 0 the equality never holds, since examReqCount + 1 is at least
					// 1, and there is no limit.
					long repeatCount = groupTemp.getSectionRepeat();
					if (repeatCount == (examReqCount + 1)) {
						CollectionUtils.filter(questionList, new RemoveSectionPredicate(sectionId));
						sectionCount.remove(sectionId);
					} else {
						sectionCount.put(sectionId, examReqCount + 1);
					}
				}

				// At this point qList holds only difficulty picks, so this sum is the points the
				// difficulty phase reached.
				double difficultScore = 0;
				for (int i = 0; i < qList.size(); i++) {
					difficultScore += ((ExamQuestion) qList.get(i)).getQuestionPoint();
				}
				// The doubles must be exactly equal. Otherwise the attempt ends here without a
				// paper and the next attempt starts over with fresh counters.
				if (difficultScore == difficultyGrade) { // 是否难度题分数达到
					// These pools come from questionList after the difficulty phase's filtering,
					// so exhausted sections are already gone. The fill, case and calculation pools
					// are chosen by type only, not by difficulty.
					List<Question> simLessQuestions = (List<Question>) CollectionUtils.select(questionList, new DifficultyPredicate(1));
					// 综合项目
					List<Question> fillq = (List<Question>) CollectionUtils.select(questionList, new TypePredicate(QuestionType.fill));
					List<Question> caseq = (List<Question>) CollectionUtils.select(questionList, new TypePredicate(QuestionType.caseAnalysis));
					List<Question> calcq = (List<Question>) CollectionUtils.select(questionList, new TypePredicate(QuestionType.calcAnalysis));
					// 所有普通题目
					for (int i = 0; i < list.size(); i++) {
						PaperGroupTempItem item = (PaperGroupTempItem) list.get(i);
						String questionType = item.getQuestionType();
						// 单选
						if (QuestionType.singleSelect.equals(questionType)) {
							// Asks only for the slots that difficult single-select questions did
							// not fill. Example: 20 required with 6 already taken as difficult
							// leaves 14.
							long questionNum = singleSelectNum - singleSelectCount;
							long questionNumReal = 0;
							List<Question> sSelectedList = (List<Question>) CollectionUtils.select(simLessQuestions, new TypePredicate(QuestionType.singleSelect));
							// The shortage throws only when one paper is requested. With more
							// papers the loop takes what fits, and the paper can still be stored
							// with fewer questions of this type.
							if (sSelectedList.size() < questionNum && needGroupCount == 1) {
								throw new DAOException("无难度题：需要单项选择题数为：" + questionNum + ",数据库中的题目数为：" + sSelectedList.size() + ",题目数不足，无法组卷!");
							}
							// Walks candidates in list order until questionNum are taken. A
							// candidate is skipped when its section is exhausted or when its
							// chapter would pass sectionGradeTo. Example: sectionGradeTo 10,
							// chapter at 9, grade 2: 11 > 10, so it is skipped.
							for (int index = 0; sSelectedList.size() > index && questionNumReal < questionNum; index++) {
								Question question = sSelectedList.get(index);
								long sectionId = question.getSectionId();
								Integer examReqCount = (Integer) sectionCount.get(sectionId);
								if (examReqCount == null) {
									continue;
								}
								Section section = this.sectionRepository.findById(sectionId);
								long chapterId = section.getChapter().getChapterId();
								Double chapGrade = (Double) chapterCount.get(chapterId);
								if (chapGrade + item.getPerQuestionGrade() > sectionGradeTo) {
									continue;
								} else {
									ExamSingleSQuestion sQuestion = new ExamSingleSQuestion(question);
									sQuestion.setQuestionPoint(item.getPerQuestionGrade());
									qList.add(sQuestion);
									chapterCount.put(chapterId, chapGrade + item.getPerQuestionGrade());
									long repeatCount = groupTemp.getSectionRepeat();
									if (repeatCount == (examReqCount + 1)) {
										// sSelectedList was selected from simLessQuestions earlier
										// and is not changed by this filter. The removed
										// sectionCount key is what stops further picks from the
										// section, while the multi and judge lists built later no
										// longer see it.
										CollectionUtils.filter(simLessQuestions, new RemoveSectionPredicate(sectionId));
										sectionCount.remove(sectionId);
									} else {
										sectionCount.put(sectionId, examReqCount + 1);
									}

									questionNumReal++;
								}
							}
						}
						// 多选
						if (QuestionType.multiSelect.equals(questionType)) {
							// Same selection and limits as the single-select block, using the
							// multi-select slots left after the difficulty phase and the item's
							// grade.
							long questionNum = multiSelectNum - multiSelectCount;
							long questionNumReal = 0;
							List<Question> mSelectedList = (List<Question>) CollectionUtils.select(simLessQuestions, new TypePredicate(QuestionType.multiSelect));
							if (mSelectedList.size() < questionNum && needGroupCount == 1) {
								throw new DAOException("无难度题：需要多项选择题数为：" + questionNum + ",数据库中的题目数为：" + mSelectedList.size() + ",题目数不足，无法组卷!");
							}
							for (int index = 0; mSelectedList.size() > index && questionNumReal < questionNum; index++) {
								Question question = mSelectedList.get(index);
								long sectionId = question.getSectionId();
								Section section = this.sectionRepository.findById(sectionId);
								Integer examReqCount = (Integer) sectionCount.get(sectionId);
								if (examReqCount == null) {
									continue;
								}
								long chapterId = section.getChapter().getChapterId();
								Double chapGrade = (Double) chapterCount.get(chapterId);
								if (chapGrade + item.getPerQuestionGrade() > sectionGradeTo) {
									continue;
								} else {
									ExamMultiSQuestion mQuestion = new ExamMultiSQuestion(question);
									mQuestion.setQuestionPoint(item.getPerQuestionGrade());
									qList.add(mQuestion);
									chapterCount.put(chapterId, chapGrade + item.getPerQuestionGrade());
									long repeatCount = groupTemp.getSectionRepeat();
									if (repeatCount == (examReqCount + 1)) {
										CollectionUtils.filter(simLessQuestions, new RemoveSectionPredicate(sectionId));
										sectionCount.remove(sectionId);
									} else {
										sectionCount.put(sectionId, examReqCount + 1);
									}

									questionNumReal++;
								}
							}
						}
						// 判断
						if (QuestionType.judge.equals(questionType)) {
							// Same selection and limits as the single-select block, for judge
							// questions.
							long questionNum = judgeNum - judgeCount;
							long questionNumReal = 0;
							List<Question> jSelectedList = (List<Question>) CollectionUtils.select(simLessQuestions, new TypePredicate(QuestionType.judge));
							if (jSelectedList.size() < questionNum && needGroupCount == 1) {
								throw new DAOException("无难度题：需要判断题数为：" + questionNum + ",数据库中的题目数为：" + jSelectedList.size() + ",题目数不足，无法组卷!");
							}
							for (int index = 0; jSelectedList.size() > index && questionNumReal < questionNum; index++) {
								Question question = jSelectedList.get(index);
								long sectionId = question.getSectionId();
								Section section = this.sectionRepository.findById(sectionId);
								Integer examReqCount = (Integer) sectionCount.get(sectionId);
								if (examReqCount == null) {
									continue;
								}
								long chapterId = section.getChapter().getChapterId();
								Double chapGrade = (Double) chapterCount.get(chapterId);
								if (chapGrade + item.getPerQuestionGrade() > sectionGradeTo) {
									continue;
								} else {
									ExamJudgeQuestion jQuestion = new ExamJudgeQuestion(question);
									jQuestion.setQuestionPoint(item.getPerQuestionGrade());
									qList.add(jQuestion);
									chapterCount.put(chapterId, chapGrade + item.getPerQuestionGrade());
									long repeatCount = groupTemp.getSectionRepeat();
									if (repeatCount == (examReqCount + 1)) {
										CollectionUtils.filter(simLessQuestions, new RemoveSectionPredicate(sectionId));
										sectionCount.remove(sectionId);
									} else {
										sectionCount.put(sectionId, examReqCount + 1);
									}

									questionNumReal++;
								}
							}
						}
						// 综合填空
						if (QuestionType.fill.equals(questionType)) {
							// Section-bound items take the first questionNum questions of their
							// type in the item's section. There are no chapter or repeat checks,
							// chapterCount is not updated, and the item's section must be
							// non-null. questionNumReal advances with index, so a short list
							// simply yields fewer questions.
							long questionNum = item.getQuestionNum();
							List<Question> f2SelectedList = (List<Question>) CollectionUtils.select(fillq, new SelectSectionPredicate(item.getSection().getSectionId()));
							if (f2SelectedList.size() < questionNum && needGroupCount == 1) {
								throw new DAOException("需要知识点为：" + item.getSection().getSectionName() + "的综合题数目为：" + questionNum + ",数据库中的题目数为：" + f2SelectedList.size()
										+ ",题目数不足，无法组卷!");
							}
							for (int index = 0, len = f2SelectedList.size(), questionNumReal = 0; index < len && questionNumReal < questionNum; index++, questionNumReal++) {
								Question question = f2SelectedList.get(index);
								ExamFillQuestion f2Question = new ExamFillQuestion(question);
								f2Question.setQuestionPoint(item.getPerQuestionGrade());
								qList.add(f2Question);
							}
						}
						// 案例分析
						if (QuestionType.caseAnalysis.equals(questionType)) {
							// Same rule as the fill block, over the case-analysis pool.
							long questionNum = item.getQuestionNum();
							List<Question> f2SelectedList = (List<Question>) CollectionUtils.select(caseq, new SelectSectionPredicate(item.getSection().getSectionId()));
							if (f2SelectedList.size() < questionNum && needGroupCount == 1) {
								throw new DAOException("需要知识点为：" + item.getSection().getSectionName() + "的综合题数目为：" + questionNum + ",数据库中的题目数为：" + f2SelectedList.size()
										+ ",题目数不足，无法组卷!");
							}
							for (int index = 0, len = f2SelectedList.size(), questionNumReal = 0; index < len && questionNumReal < questionNum; index++, questionNumReal++) {
								Question question = f2SelectedList.get(index);
								ExamCaseAnalysisQuestion c2Question = new ExamCaseAnalysisQuestion(question);
								c2Question.setQuestionPoint(item.getPerQuestionGrade());
								qList.add(c2Question);
							}
						}
						// 计算分析
						if (QuestionType.calcAnalysis.equals(questionType)) {
							// Same rule as the fill block, over the calculation-analysis pool.
							long questionNum = item.getQuestionNum();
							List<Question> f2SelectedList = (List<Question>) CollectionUtils.select(calcq, new SelectSectionPredicate(item.getSection().getSectionId()));
							if (f2SelectedList.size() < questionNum && needGroupCount == 1) {
								throw new DAOException("需要知识点为：" + item.getSection().getSectionName() + "的综合题数目为：" + questionNum + ",数据库中的题目数为：" + f2SelectedList.size()
										+ ",题目数不足，无法组卷!");
							}
							for (int index = 0, len = f2SelectedList.size(), questionNumReal = 0; index < len && questionNumReal < questionNum; index++, questionNumReal++) {
								Question question = f2SelectedList.get(index);
								ExamCalcAnalysisQuestion ca2Question = new ExamCalcAnalysisQuestion(question);
								ca2Question.setQuestionPoint(item.getPerQuestionGrade());
								qList.add(ca2Question);
							}
						}
					}
					// 检查分值限定和总分
					boolean scoreCut = true;
					// The keys are chapter ids. For a single requested paper, any chapter below
					// sectionGradeFrom makes the continue below start the next attempt; with more
					// papers no chapter can reject the paper here.
					for (Enumeration<Long> sectionId = chapterCount.keys(); sectionId.hasMoreElements();) {
						long cuid = sectionId.nextElement();
						double cScore = chapterCount.get(cuid);
						if (cScore < sectionGradeFrom && needGroupCount == 1) {
							scoreCut = false;
							break;
						}
					}
					if (!scoreCut)
						continue;// 校验分值限定

					// The full total is compared with paperGrade only for a single paper, and a
					// mismatch throws instead of retrying. Example: paperGrade 100 and placed
					// questions summing to 98 throw the DAOException.
					double paperScore = 0;
					for (int i = 0; i < qList.size(); i++) {
						paperScore += ((ExamQuestion) qList.get(i)).getQuestionPoint();
					}
					if (paperGrade != paperScore && needGroupCount == 1) {
						// 只有当组卷数量为1的时候才进行校验,否则是随机组卷，跳过校验
						throw new DAOException("章节分数段的最大分数不够！");
					}
					currentPaper.setExamQuestions(qList);
					// 试卷入库
					examPaperRepository.addExamPaper(currentPaper);
					paperStored = true;
					break;
				}
			}

			// Progress is set after each requested paper, stored or not. Example: 3 papers set 33,
			// 66 and 99; a failure to update the bar is printed and ignored.
			try {
				BarProcess.setProgress(examPaperManageForm.getBarId(), ((groupIndex + 1) * jinduTiao));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Incremented only when an attempt above stored a paper.
			if (paperStored) {
				successCount++;
			}
		} // end for 循环组合试卷
		return successCount;
	}

	// 随机组卷，单一的组卷模板
	public int makePapers(PaperMakeCond paperMakeCond, PaperMakdCallback paperMakeCallback) {

		//判断选项是否随机,值为:随机 Yes;不随机 No
		SystemParameter systemParameter = parameterService.findByCode("RANDOM_OPTIONS");
		// Rule-engine builder for one template. Pools of top-level questions for the template's
		// chapters are loaded once. For each paper a FetchQuestionEngine gets rules chosen by the
		// chapter-support and special-chapter settings, random difficulty distributions are drawn
		// until they fit, each type's count is fetched, and the rules are checked again. The
		// paper, with child questions, is then stored and the callback notified. Afterwards each
		// stored paper id gets a statistics task. Returns the number stored.
		String is_Randow = "No";
		if (systemParameter != null) {
			is_Randow = systemParameter.getParamValue();
		}

		long beginTime = System.currentTimeMillis();
		// 模板试卷
		PaperGroupTemplate groupTemp = this.groupTempRepository.findById(paperMakeCond.getGroupTempId());
		List<PaperGroupTempItem> paperGroupTempItemList = groupTemp.getTempItems();
		ExamSubject subject = this.examSubjectRepository.findById(paperMakeCond.getSubjectId());

		ExamPaperInfo info = new ExamPaperInfo(groupTemp);
		// is_Randow is "No" unless the RANDOM_OPTIONS parameter exists, and its value goes as is
		// both to ExamPaperInfo and to every fetchQuestion call below.
		info.setIsRandomStr(is_Randow);
		//组卷工厂
		ExamQuestionFactory factory = new ExamQuestionFactory();

		//章节ID
		ArrayList<Long> passChapterIds = new ArrayList<Long>();
		//知识点ID
		List<Long> sectionIds = new ArrayList<Long>();
		//单项
		List<SingleSelectQuestion> all_singleSelectQuestions_old = new ArrayList<SingleSelectQuestion>();
		//多项
		List<MultiSelectQuestion> all_multiSelectQuestions_old = new ArrayList<MultiSelectQuestion>();
		//判断
		List<JudgeSelectQuestion> all_judgeSelectQuestions_old = new ArrayList<JudgeSelectQuestion>();
		//案例
		List<CaseAnalysisQuestion> all_caseAnalysisQuestions_old = new ArrayList<CaseAnalysisQuestion>();
		//计算
		List<CalcAnalysisQuestion> all_calcAnalysisQuestions_old = new ArrayList<CalcAnalysisQuestion>();
		//操作题
		List all_operateQuestions_old = new ArrayList();

		StringBuilder toSearchChapters = new StringBuilder();

		// chapterIds must be a comma-separated list of numbers. An empty string splits into one
		// empty element, which makes Long.valueOf throw NumberFormatException, while a value of
		// commas only splits into nothing and adds no chapter filter. Example: "3,5" for subject 7
		// gives " and subjectId=7 and (chapter.chapterId=3 or chapter.chapterId=5)".
		String[] cpids = groupTemp.getChapterIds().split(",");
		toSearchChapters.append(" and subjectId=").append(subject.getSubjectId());

		if (cpids.length > 0) {
			toSearchChapters.append(" and (");
			for (int j = 0; j < cpids.length; j++) {
				long cpid = (long) Long.valueOf(cpids[j]);
				passChapterIds.add(cpid);
				if (j > 0) {
					toSearchChapters.append(" or ");
				}
				toSearchChapters.append("chapter.chapterId=").append(cpid);
			}
			toSearchChapters.append(")");
		}

		List<Section> sections = sectionRepository.findAll(toSearchChapters.toString());

		// Limits the pools to top-level questions of the subject (parentId null) and, when
		// sections were found, to those sections. Example: sections 11 and 12 add " and
		// ((q.sectionId=11) or (q.sectionId=12))". With no sections found the section filter is
		// left out and the whole subject's top-level questions qualify.
		StringBuilder se = new StringBuilder();

		se.append(" and q.subjectId=").append(subject.getSubjectId());
		se.append(" and (q.parentId is null)");

		if (sections != null && sections.size() > 0) {
			se.append(" and (");
			for (int j = 0; j < sections.size(); j++) {
				if (j > 0)
					se.append(" or ");
				se.append("(q.sectionId=").append(sections.get(j).getSectionId()).append(")");
			}
			se.append(")");
		}

		String secs = se.toString(); // 取出可抽取的题目

		// A pool is loaded only when the template asks for that type, and the same pool objects
		// are handed to the engine for every paper of this call.
		PaperGroupTempItem pgItem = null;
		if (info.getSingleQnum() > 0)
			//取出所有单选题
			all_singleSelectQuestions_old = this.questionRepository.findAllSingleSelectQuestion(secs);

		if (info.getMultiQnum() > 0)
			//取出所有多选题 
			all_multiSelectQuestions_old = this.questionRepository.findAllMultiSelectQuestion(secs);
		if (info.getJudgeQnum() > 0)
			//取出所有判断题
			all_judgeSelectQuestions_old = this.questionRepository.findAllJudgeSelectQuestion(secs);
		if (info.getCaseAnalysisQnum() > 0)
			//取出所有案例题
			all_caseAnalysisQuestions_old = this.questionRepository.findAllCaseAnalysisQuestion(secs);
		if (info.getCalcAnalysisQnum() > 0)
			//取出所有计算题
			all_calcAnalysisQuestions_old = this.questionRepository.findAllCalcAnalysisQuestion(secs);
		if (info.getOperateQnum() > 0)
			//取出所有的操作题
			all_operateQuestions_old = this.questionRepository.findAllOperateQuestion(secs);

		if (logger.isDebugEnabled())
			logger.debug(new StringBuilder("[组卷]加载'").append(subject.getSubjectName()).append("'的题库花费时间为：")
					.append((System.currentTimeMillis() - beginTime)).toString());
		int paperSuccessCount = 0;//组卷成功计数

		// 是否按特殊章节抽题
		boolean isSpecialChapter = false;
		// isSc starts as "Yes", but isSpecialChapter can only become true inside the null check,
		// so a missing SPECIAL_CHAPTER parameter leaves the normal chapter rule in use.
		String isSc = "Yes";
		SystemParameter systemParameterSc = this.parameterService.findByCode("SPECIAL_CHAPTER");
		// The special-chapter rule is used only when the SPECIAL_CHAPTER parameter is "Yes" and the
		// template lists at least one special chapter.
		if (systemParameterSc != null) {
			isSc = systemParameterSc.getParamValue();
			if("Yes".equals(isSc) && groupTemp.getSpecialChapters()!=null && groupTemp.getSpecialChapters().size()>0 ){
				isSpecialChapter = true;
			}
		}

		List<Long> paperIdList = new ArrayList<Long>();
		// Read once, so every paper of the batch gets the same end date and the same creation time
		// currDate.
		int paperCountNeed = paperMakeCond.getPaperCount();
		Date refuseDate = paperMakeCond.getEndDate();
		Date currDate = new Date();
		// 最多尝试两倍于所需份数的组卷
		for (int i = 0; i < paperCountNeed * 2; i++) {
			long start = System.currentTimeMillis();
			List<Question> formatted = new ArrayList<Question>();
			// Each paper gets a new engine with newly built rules, so rules are added fresh for
			// each paper.
			FetchQuestionEngine engine = new FetchQuestionEngine();
			
			// With "Yes" only the chapter-number rule is added; any other value adds the section,
			// fill and one chapter rule, special or normal.
			String supportStr = (String) HtmlSelectServiceImp.getPaperGroupChapterSupport();
			if ("Yes".equals(supportStr)) {
				engine.addRule(new ChapterNumQLimitRuleImp(info));
			} else {
				engine.addRule(new SectionQLimitRuleImp(sections, info));

				engine.addRule(new FillQLimitRuleImp(paperGroupTempItemList));

				if(isSpecialChapter){
					engine.addRule(new SpecialChapterQLimitRuleImp(passChapterIds, info));
				}else{
					engine.addRule(new ChapterQLimitRuleImp(passChapterIds, info));
				}
			}

			boolean hasEnoughQuestion = false;

			DifficultyDistribute diffcultyDistribute = new DifficultyDistribute(0, 0, 0);
			DifficultyDistribute xiangduiDiffcultyDistribute = new DifficultyDistribute(0, 0, 0);
			
			// Redraws both distributions until, for each objective type, the difficult and
			// mid-difficult numbers together stay within the template's count. A null distribution
			// throws GroupPaperErrorException at once.
			while (!hasEnoughQuestion) {
				// 随机数分配难度题概率
				DifficultyDistributeRandom difficultyDistributeRandom = new DifficultyDistributeRandom(info);
				diffcultyDistribute = difficultyDistributeRandom.nextRandomDifficultyDistribute();//较难题
				xiangduiDiffcultyDistribute = difficultyDistributeRandom.nextRandomMidDifficultyDistribute();//相对较难的题
				
				if(diffcultyDistribute==null || xiangduiDiffcultyDistribute == null)
					throw new GroupPaperErrorException("组卷规则错误,难度分数分布设置有误,无法分配难度题....请检查组卷模版是否正确!");
				
				// Example: 20 single-select slots accept 8 + 10 = 18 but reject 12 + 10 = 22,
				// which triggers another draw.
				int sQCount = diffcultyDistribute.getSingleQDiffiNumber() + xiangduiDiffcultyDistribute.getSingleQDiffiNumber();
				int mQCount = diffcultyDistribute.getMultiQDiffiNumber() + xiangduiDiffcultyDistribute.getMultiQDiffiNumber();
				int jQCount = diffcultyDistribute.getJudeQDiffiNumber() + xiangduiDiffcultyDistribute.getJudeQDiffiNumber();
				//之和不超过对应的要求题数,则符合条件
				if (sQCount <= info.getSingleQnum() && mQCount <= info.getMultiQnum() && jQCount <= info.getJudgeQnum()) {
					hasEnoughQuestion = true;
				}
			}

			// Inside this try, GroupPaperErrorException passes through unchanged and any other
			// exception is wrapped in RuntimeException. Either one ends the whole batch at this
			// paper before the statistics step after the loop.
			try {
				//抽取单项选择题,多项选择题,判断选择题,案例分析题,计算分析题,操作题 
				if (info.getSingleQnum() > 0)
					formatted.addAll(engine.fetchQuestion(all_singleSelectQuestions_old, info.getSingleQnum(), is_Randow, QuestionType.singleSelect));

				if (info.getMultiQnum() > 0)
					formatted.addAll(engine.fetchQuestion(all_multiSelectQuestions_old, info.getMultiQnum(), is_Randow, QuestionType.multiSelect));

				if (info.getJudgeQnum() > 0)
					formatted.addAll(engine.fetchQuestion(all_judgeSelectQuestions_old, info.getJudgeQnum(), is_Randow, QuestionType.judge));

				if (info.getCaseAnalysisQnum() > 0)
					formatted.addAll(engine.fetchQuestion(all_caseAnalysisQuestions_old, info.getCaseAnalysisQnum(), is_Randow, QuestionType.caseAnalysis));

				if (info.getCalcAnalysisQnum() > 0)
					formatted.addAll(engine.fetchQuestion(all_calcAnalysisQuestions_old, info.getCalcAnalysisQnum(), is_Randow, QuestionType.calcAnalysis));

				if (info.getOperateQnum() > 0)
					formatted.addAll(engine.fetchQuestion(all_operateQuestions_old, info.getOperateQnum(), is_Randow, com.taldalor.exam.QuestionType.C_OPERATE.getCode()));

				// The types are fetched in a fixed order: single, multi, judge, case, calculation,
				// operate. That order is also the order of questions in the stored paper.
				if (!engine.checkRule()) // 再次校验组卷规则
					throw new GroupPaperErrorException("组卷失败,不符合组卷模版配置要求.");

				ExamPaper currentPaper = new ExamPaper();
				currentPaper.setExamPaperName("随机");

				currentPaper.setPaperGrade(groupTemp.getPaperGrade()); // 试卷总分
				currentPaper.setSubjectId(subject.getSubjectId()); // 学科Id
				currentPaper.setSubjectName(subject.getSubjectName()); // 学科名称
				currentPaper.setGroupTempId(groupTemp.getGroupTempId()); // groupTemplateId
				currentPaper.setGroupTempName(groupTemp.getGroupTempName()); // groupTemplateName
				currentPaper.setPaperMinute((int) groupTemp.getGroupTempMinute()); // 组卷分钟
				currentPaper.setOperTime(currDate);// 创建时间
				currentPaper.setOperUserName(paperMakeCallback.getOperUserName()); // 用户名
				currentPaper.setOperUserId(paperMakeCallback.getOperUserId());// 组卷人ID
				currentPaper.setEndDate(refuseDate);//过期时间
				currentPaper.setBlankOut("1");
				List<ExamQuestion> qList = new ArrayList<ExamQuestion>();

				// Each top-level question is wrapped by the factory with the template info and
				// linked to the paper before its children are appended after it.
				for (Question question : formatted) {
					ExamQuestion newQuestion = factory.createExamQuestion(question, info);
					newQuestion.setExamPaper(currentPaper);
					qList.add(newQuestion);
					
					String type = Common.QuestionTypeOf(question);
					// Calculation and case questions bring their children, found by parentId, as
					// extra entries linked to the parent. The parent's points are split evenly
					// among them, for example 12 points and 3 children give 4.0 each.
					if(QuestionType.calcAnalysis.equals(type) || QuestionType.caseAnalysis.equals(type)){
						List<Question> sonquestins = this.questionService.findAll("and q.parentId = "+question.getQuestionId());
						if(sonquestins!=null && sonquestins.size()>0){
							int sonsize = sonquestins.size();
							double sonScore = newQuestion.getQuestionPoint() / sonsize;
							for (Question sonquestion : sonquestins) {
								ExamQuestion newSonQuestion = factory.createExamQuestion(sonquestion, null);
								newSonQuestion.setQuestionPoint(sonScore);
								newSonQuestion.setExamPaper(currentPaper);
								newSonQuestion.setExamQuestion(newQuestion);
								qList.add(newSonQuestion);
							}
						}
					}
				}

				currentPaper.setExamQuestions(qList);

				examPaperRepository.addExamPaerNew(currentPaper);
				
				// The id is read from currentPaper right after storing; these ids feed the
				// statistics tasks after the loop.
				paperIdList.add(currentPaper.getPaperId());

				long endTimeTmp = System.currentTimeMillis();

				// The callback hears about one paper at a time, after it is stored.
				paperMakeCallback.onMaked(1);
				paperSuccessCount++;// 计数+1
			} catch (GroupPaperErrorException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			
			// Every iteration either stores a paper or throws, so for a positive count this break
			// ends the loop after paperCountNeed iterations.
			if(paperSuccessCount == paperCountNeed){
				break;
			}
		} // end for 循环组合试卷

		if (logger.isDebugEnabled())
			logger.debug(new StringBuilder("[组卷]组卷总共用时间：").append((System.currentTimeMillis() - beginTime)).toString());
		if (logger.isDebugEnabled())
			logger.debug(new StringBuilder("[组卷]平均每份试卷组卷时间：").append((System.currentTimeMillis() - beginTime) / paperCountNeed).toString());

		// One statistics task per stored paper, keyed by the table name and the paper id, followed
		// by a single scan.
		if(paperIdList.size()>0){
			for(int i=0,len=paperIdList.size();i<len;i++){
				//统计后台任务表
				statBizDao.insertStatTask("tbl_exampaper", String.valueOf(paperIdList.get(i)));
			}
			//进行分析统计
			statMonitor.doScan();
		}

		return paperSuccessCount;
	}

	public int makePapersNew1(ExamPaper examPaper, int needGroupCount, String fromFlag) throws Exception {

		return 0;
	}

	public int makePapersNew2(ExamPaper examPaper, int needGroupCount, String fromFlag) throws Exception {

		return 0;
	}

	@Override
	public PagingDataContainer selectByPage(int index, int pageSize, PaperGroupTemplate groupTemp) {
		// Uses the same condition as findAll. The count query and the page query receive the
		// identical string, ordering included, while index and pageSize pass straight to the
		// repository and the pair is wrapped in PagingDataContainer.
		StringBuffer condition = new StringBuffer();
		if (groupTemp.getGroupTempId() != 0) {
			condition.append(" AND groupTempId = ").append(DbUtil.fieldValue(groupTemp.getGroupTempId()));
		}
		/** 组卷模板名称 */
		if (!StringUtil.isNullOrBlank(groupTemp.getGroupTempName())) {
			condition.append(" AND groupTempName LIKE ").append(DbUtil.fieldValue("%" + groupTemp.getGroupTempName() + "%"));
		}
		condition.append(" ORDER BY groupTempId ");

		int count = groupTempRepository.findCountPaperGroupTemplates(condition.toString());
		List<PaperGroupTemplate> list = groupTempRepository.findPaperGroupTemplates(condition.toString(), index, pageSize);
		return new PagingDataContainer(count, list);
	}

	/**
	 * Looks for another template with the same name in the same subject. A subject id of 0 drops
	 * the subject filter, a non-zero template id excludes that template, and a blank name drops
	 * the name filter, so then any other template in the subject returns true. Example: subject 7,
	 * id 12, name "Final" returns true if a template other than 12 in subject 7 is named "Final".
	 */
	public boolean isExistSameName(PaperGroupTemplate groupTemp) {
		StringBuffer condition = new StringBuffer();
		if (groupTemp.getSubject().getSubjectId() != 0) {
			condition.append(" AND subjectId = ").append(DbUtil.fieldValue(groupTemp.getSubject().getSubjectId()));
		}
		if (groupTemp.getGroupTempId() != 0) {
			condition.append(" AND groupTempId <> ").append(DbUtil.fieldValue(groupTemp.getGroupTempId()));
		}
		if (!StringUtil.isNullOrBlank(groupTemp.getGroupTempName())) {
			condition.append(" AND groupTempName = ").append(DbUtil.fieldValue(groupTemp.getGroupTempName()));
		}
		List<PaperGroupTemplate> tempGroups = groupTempRepository.findAll(condition.toString());
		if (tempGroups.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/** 
	 * 自由组卷
	 * 
	 */
	public int makePapersFree(ExamPaper examPaper, String qids, String fromFlag) throws Exception {
		// Builds one paper from caller-given question ids under a template's settings. Each loaded
		// question is sorted into one of five type lists. A list is used only if the template asks
		// for its type, but its size is not compared with the template count. Any exception is
		// printed and swallowed, so the result is 1 when the paper was stored and 0 otherwise.
		long beginTime = System.currentTimeMillis();
		// 模板试卷
		PaperGroupTemplate groupTemp = this.groupTempRepository.findById(examPaper.getGroupTempId());
		ExamSubject subject = this.examSubjectRepository.findById(examPaper.getSubjectId());
		// info decides which type lists are kept and is passed to the factory for every top-level
		// question.
		ExamPaperInfo info = new ExamPaperInfo(groupTemp);
		
		//组卷工厂
		ExamQuestionFactory factory = new ExamQuestionFactory();

		//单项
		List<SingleSelectQuestion> all_singleSelectQuestions_old = new ArrayList<SingleSelectQuestion>();
		//多项
		List<MultiSelectQuestion> all_multiSelectQuestions_old = new ArrayList<MultiSelectQuestion>();
		//判断
		List<JudgeSelectQuestion> all_judgeSelectQuestions_old = new ArrayList<JudgeSelectQuestion>();
		//案例
		List<CaseAnalysisQuestion> all_caseAnalysisQuestions_old = new ArrayList<CaseAnalysisQuestion>();
		//计算
		List<CalcAnalysisQuestion> all_calcAnalysisQuestions_old = new ArrayList<CalcAnalysisQuestion>();

		int paperSuccessCount = 0;//组卷成功计数

		long start = System.currentTimeMillis();
		List<Question> formatted = new ArrayList<Question>();
		
		try {

			// qids is a comma-separated id list; empty pieces, as between doubled commas, are
			// skipped by the blank check.
			String[] qs = qids.split(",");
			for(int i=0,len=qs.length;i<len;i++){
				
				if(StringUtil.isNullOrBlank(qs[i]))
					continue;
				
				// A null result matches no instanceof test and is dropped, as is any question that
				// is none of the five classes.
				Question question = this.questionRepository.findQuestionById(qs[i]);
				if(question instanceof SingleSelectQuestion){
					all_singleSelectQuestions_old.add((SingleSelectQuestion)question);
				}else if(question instanceof MultiSelectQuestion){
					all_multiSelectQuestions_old.add((MultiSelectQuestion)question);
				}else if(question instanceof JudgeSelectQuestion){
					all_judgeSelectQuestions_old.add((JudgeSelectQuestion)question);
				}else if(question instanceof CaseAnalysisQuestion){
					all_caseAnalysisQuestions_old.add((CaseAnalysisQuestion)question);
				}else if(question instanceof CalcAnalysisQuestion){
					all_calcAnalysisQuestions_old.add((CalcAnalysisQuestion)question);
				}
			}

			// Questions appear grouped by type, single, multi, judge, case, then calculation, and
			// in id-list order within a type.
			if (info.getSingleQnum() > 0)
				formatted.addAll(all_singleSelectQuestions_old);

			if (info.getMultiQnum() > 0)
				formatted.addAll(all_multiSelectQuestions_old);

			if (info.getJudgeQnum() > 0)
				formatted.addAll(all_judgeSelectQuestions_old);

			if (info.getCaseAnalysisQnum() > 0)
				formatted.addAll(all_caseAnalysisQuestions_old);

			if (info.getCalcAnalysisQnum() > 0)
				formatted.addAll(all_calcAnalysisQuestions_old);

			ExamPaper currentPaper = new ExamPaper();

			currentPaper.setPaperGrade(groupTemp.getPaperGrade()); // 试卷总分
			currentPaper.setSubjectId(subject.getSubjectId()); // 学科Id
			currentPaper.setSubjectName(subject.getSubjectName()); // 学科名称
			currentPaper.setGroupTempId(groupTemp.getGroupTempId()); // groupTemplateId
			currentPaper.setGroupTempName(groupTemp.getGroupTempName()); // groupTemplateName
			currentPaper.setPaperMinute((int) groupTemp.getGroupTempMinute()); // 组卷分钟
			currentPaper.setOperTime(new Date());// 创建时间
			currentPaper.setOperUserName(examPaper.getOperUserName()); // 用户名
			currentPaper.setEndDate(examPaper.getEndDate());//过期时间
			List<ExamQuestion> qList = new ArrayList<ExamQuestion>();

			for (Question question : formatted) {
				ExamQuestion newQuestion = factory.createExamQuestion(question, info);
				newQuestion.setExamPaper(currentPaper);
				qList.add(newQuestion);
				
				String type = Common.QuestionTypeOf(question);
				if(QuestionType.calcAnalysis.equals(type) || QuestionType.caseAnalysis.equals(type)){
					List<Question> sonquestins = this.questionService.findAll("and q.parentId = "+question.getQuestionId());
					if(sonquestins!=null && sonquestins.size()>0){
						for (Question sonquestion : sonquestins) {
							// Children are created with null info and, unlike the rule-engine
							// builder, get no share of the parent's points here.
							ExamQuestion newSonQuestion = factory.createExamQuestion(sonquestion, null);
							newSonQuestion.setExamPaper(currentPaper);
							newSonQuestion.setExamQuestion(newQuestion);
							qList.add(newSonQuestion);
						}
					}
				}
			}

			currentPaper.setExamQuestions(qList);

			examPaperRepository.addExamPaerNew(currentPaper);

			long endTimeTmp = System.currentTimeMillis();

			// Reached only when storing returned normally, so the count is 1 exactly when a paper
			// was stored.
			paperSuccessCount++;// 计数+1

		} catch (Exception e) {
			// The exception is printed, not rethrown; the caller sees 0 with no message.
			e.printStackTrace();
		}

		if (logger.isDebugEnabled())
			logger.debug(new StringBuilder("[组卷]组卷总共用时间：").append((System.currentTimeMillis() - beginTime)).toString());

		return paperSuccessCount;
	}
	
	/**
	 * 根据试题ID和组卷模板获取试题列表
	 */
	public List<ExamQuestion> fetchQuestions(String qids, String templateId)
			throws Exception {

		// Parses and sorts ids like makePapersFree but stores nothing. templateId must parse as a
		// long, or parseLong throws NumberFormatException. Case and calculation questions carry
		// their children in their own list instead of as separate entries.
		PaperGroupTemplate groupTemp = this.groupTempRepository.findById(Long
				.parseLong(templateId));
		
		ExamPaperInfo paperInfo = new ExamPaperInfo(groupTemp);
		
		List<SingleSelectQuestion> all_singleSelectQuestions_old = new ArrayList<SingleSelectQuestion>();
		// 多项
		List<MultiSelectQuestion> all_multiSelectQuestions_old = new ArrayList<MultiSelectQuestion>();
		// 判断
		List<JudgeSelectQuestion> all_judgeSelectQuestions_old = new ArrayList<JudgeSelectQuestion>();
		// 案例
		List<CaseAnalysisQuestion> all_caseAnalysisQuestions_old = new ArrayList<CaseAnalysisQuestion>();
		// 计算
		List<CalcAnalysisQuestion> all_calcAnalysisQuestions_old = new ArrayList<CalcAnalysisQuestion>();
		
		List<Question> formatted = new ArrayList<Question>();

		// Blank pieces and questions of other classes are skipped exactly as in makePapersFree.
		String[] qs = qids.split(",");
		for (int i = 0, len = qs.length; i < len; i++) {

			if (StringUtil.isNullOrBlank(qs[i]))
				continue;

			Question question = this.questionRepository.findQuestionById(qs[i]);
			if (question instanceof SingleSelectQuestion) {
				all_singleSelectQuestions_old.add((SingleSelectQuestion) question);
			} else if (question instanceof MultiSelectQuestion) {
				all_multiSelectQuestions_old.add((MultiSelectQuestion) question);
			} else if (question instanceof JudgeSelectQuestion) {
				all_judgeSelectQuestions_old.add((JudgeSelectQuestion) question);
			} else if (question instanceof CaseAnalysisQuestion) {
				all_caseAnalysisQuestions_old.add((CaseAnalysisQuestion) question);
			} else if (question instanceof CalcAnalysisQuestion) {
				all_calcAnalysisQuestions_old.add((CalcAnalysisQuestion) question);
			}
		}

		if (paperInfo.getSingleQnum() > 0)
			formatted.addAll(all_singleSelectQuestions_old);

		if (paperInfo.getMultiQnum() > 0)
			formatted.addAll(all_multiSelectQuestions_old);

		if (paperInfo.getJudgeQnum() > 0)
			formatted.addAll(all_judgeSelectQuestions_old);

		if (paperInfo.getCaseAnalysisQnum() > 0)
			formatted.addAll(all_caseAnalysisQuestions_old);

		if (paperInfo.getCalcAnalysisQnum() > 0)
			formatted.addAll(all_calcAnalysisQuestions_old);

		List<ExamQuestion> qList = new ArrayList<ExamQuestion>();
		ExamQuestionFactory factory = new ExamQuestionFactory();
		// Each question is scored through the template's ExamPaperInfo, and the result keeps the
		// by-type order built above.
		for (Question question : formatted) {
			ExamQuestion newQuestion = factory.createExamQuestion(question, paperInfo);
			String type = Common.QuestionTypeOf(question);
			List<ExamQuestion> sonquestions = new ArrayList<ExamQuestion>();
			if (QuestionType.calcAnalysis.equals(type) || QuestionType.caseAnalysis.equals(type)) {
				List<Question> sons = questionService.findAll("and q.parentId = " + question.getQuestionId());
				if(sons!=null && sons.size()>0){
					for(Question son:sons){
						ExamQuestion sonexamQuestion = factory.createExamQuestion(son, null);
						sonquestions.add(sonexamQuestion);
					};
				}
				// Only case and calculation questions get a child list; the returned list holds
				// top-level questions only, and children are created with null info.
				newQuestion.setExamQuestionList(sonquestions);
			}
			qList.add(newQuestion);
		}

		return qList;
	}
	
	/**
	 * 从数据库默认设置中取出数据填入模板实体
	 */
	public PaperGroupTemplate getTempByDefault(long subjectId,PaperGroupTemplate ppt) throws Exception {
		// Copies a subject's default settings into the given template and replaces its items with
		// one item per type whose default grade is non-zero. Fill items are never created here,
		// and items get no section. A missing default row makes the first getter throw
		// NullPointerException. Example: a single grade of 1.0 × 40 and a judge grade of 0 give
		// one single-select item of 40 questions at 1.0 and no judge item.
		PaperGroupTemplateDefault pgtd = this.groupTempDefaultRepository.findBySubjectId(subjectId);
		ppt.setPaperGrade(pgtd.getPaperGrade());
		ppt.setGroupTempMinute(pgtd.getPaperMinute());
		ppt.setSectionRepeat(pgtd.getSectionRepeat());
		ppt.setSectionGradeFrom(pgtd.getSectionGradeFrom());
		ppt.setSectionGradeTo(pgtd.getSectionGradeTo());
		ppt.setDifficultyGrade(pgtd.getDifficultyGrade());
		ppt.setDifficultyGrade2(pgtd.getDifficultyGrade2());
		ppt.setDifficultyGrade3(pgtd.getDifficultyGrade3());
		ppt.setChapterIds(pgtd.getChapterIds());
		List<PaperGroupTempItem> ptis = new ArrayList<PaperGroupTempItem>();
		PaperGroupTempItem ptiInstance = new PaperGroupTempItem();
		// The grade alone decides inclusion: a type with a question count but grade 0 is left out.
		if(pgtd.getSingleSelectGrade()!=0){
			PaperGroupTempItem pti = new PaperGroupTempItem();
			pti.setPerQuestionGrade(pgtd.getSingleSelectGrade());
			pti.setQuestionNum(pgtd.getSingleSelectNum());
			pti.setQuestionType(QuestionType.singleSelect);
			ptis.add(pti);
		}
		if(pgtd.getMultiSelectGrade()!=0){
			PaperGroupTempItem pti = new PaperGroupTempItem();
			pti.setPerQuestionGrade(pgtd.getMultiSelectGrade());
			pti.setQuestionNum(pgtd.getMultiSelectNum());
			pti.setQuestionType(QuestionType.multiSelect);
			ptis.add(pti);
		}
		if(pgtd.getJudgeGrade()!=0){
			PaperGroupTempItem pti = new PaperGroupTempItem();
			pti.setPerQuestionGrade(pgtd.getJudgeGrade());
			pti.setQuestionNum(pgtd.getJudgeNum());
			pti.setQuestionType(QuestionType.judge);
			ptis.add(pti);
		}
		if(pgtd.getCaseAnalysisGrade()!=0){
			PaperGroupTempItem pti = new PaperGroupTempItem();
			pti.setPerQuestionGrade(pgtd.getCaseAnalysisGrade());
			pti.setQuestionNum(pgtd.getCaseAnalysisNum());
			pti.setQuestionType(QuestionType.caseAnalysis);
			ptis.add(pti);
		}
		if(pgtd.getCalcAnalysisGrade()!=0){
			PaperGroupTempItem pti = new PaperGroupTempItem();
			pti.setPerQuestionGrade(pgtd.getCalcAnalysisGrade());
			pti.setQuestionNum(pgtd.getCalcAnalysisNum());
			pti.setQuestionType(QuestionType.calcAnalysis);
			ptis.add(pti);
		}
		// The template's items are replaced, not merged, so items it held before this call are
		// dropped from it.
		ppt.setTempItems(ptis);
		return ppt;
	}
	
	/**
	 * 根据学科ID获取对应的组卷模板
	 */
	public PaperGroupTemplate findGroupBySubjectId(long subjectId) {
		return groupTempRepository.findGroupBySubjectId(subjectId);
	}

	@Override
	public List<PaperGroupTemplate> findTempBySubjectId(long subjectId) {
		return groupTempRepository.findTempBySubjectId(subjectId);
	}

	@Override
	public List<PaperGroupTemplate> findAllTempBySqlWhere(String sqlWhere) {
		// sqlWhere goes to the repository as is, in the same fragment form the other search
		// methods build, such as " AND groupTempName = ...".
		return groupTempRepository.findAll(sqlWhere);
	}
}
