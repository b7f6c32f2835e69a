/*
 * Copies from a PaperGroupTemplate the difficulty and mid difficulty targets, the section grade
 * range, the section repeat count, and for each question type its question count and per-question
 * points, into plain fields that DifficultyDistributeRandom and ValidateTitleAmount read. The
 * constructor scans the template items once. For the single, multi, judge, case, calc and operate
 * types, a later item of the same type overwrites an earlier one. Fill items are instead counted
 * one per item, and their points are stored per section. getSelectPoint and getFillPoint derive
 * totals from these fields.
 */
package com.taldalor.eams.nopaper.model.exampaper.group;

import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.PaperGroupTempItem;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>从模板中提取有用信息到此类</p>
 * <p>在本类中有一个内部map用于处理属于某个章节的填空题</p>
 *
 */
public class ExamPaperInfo {
	
	/**
	 * 一套卷中，每个章节到期的章节数目
	 */
	private int sectionDueNum=0;
	/**
	 * 单选
	 */
	private int singleQnum=0;
	/**
	 * 多选
	 */
	private int multiQnum=0;
	/**
	 * 判断题
	 */
	private int judgeQnum=0;
	/**
	 * 填空题
	 */
	private int fillQnum=0;
	/**
	 * 计算分析题题
	 */
	private int calcAnalysisQnum=0;
	/**
	 * 
	 * 案例分析题题
	 */
	private int caseAnalysisQnum=0;
	/**
	 * 整套卷题目设定的难度
	 */
	private float difficultyPoint = 0f;
	/**
	 * 整套卷题目设定的中等难度
	 */
	private float midDiffcultyPoint=0f;
	/**
	 * 单选题设定的分数
	 */
	private float singleQPoint = 0f;
	/**
	 * 多选题设定的分数
	 */
	private float multiQPoint = 0f;
	/**
	 * 判断题设定的分数
	 */
	private float judgeQPoint = 0f;
	/**
	 * 选中章节所设定的最低分数
	 */
	private float chapterMinPoint=0f;
	
	/**
	 * 选中章节所设定的最高分数
	 */
	private float chapterMaxPoint=0f;
	/**
	 * 计算分析题设定的分数
	 */
	private float calcAnalysisPoint=0f;
	/**
	 * 
	 * 案例分析题设定的分数
	 */
	private float caseAnalysisPoint=0f;
	/**
	 * 操作题题号数量
	 */
	private int operateQnum=0;
	/**
	 * 操作题分数
	 */
	private float operatePoint=0f;
	
	/**
	 * Fill points per section id as a String; two fill items in the same section keep only the
	 * last item's grade, while fillQnum counts both, giving 2 against one map entry.
	 */
	private Map<String,Float> fillGrades=new HashMap<String,Float>();
	
	private PaperGroupTemplate pgTemplate;
	
	/**
	 * Defaults to "No" and is only read or set through its accessors here.
	 */
	private String isRandomStr = "No";
	
	/**
	 * Leaves every count and point at zero, the template null and isRandomStr "No"; values must
	 * then come from the setters.
	 */
	public ExamPaperInfo(){
		
	}
	public ExamPaperInfo(PaperGroupTemplate pgt)
	{
		this.pgTemplate = pgt;
		// The item list must be non-null, since the for-each loop below dereferences it.
		List<PaperGroupTempItem> pgti = pgt.getTempItems();
		this.difficultyPoint = (float)pgt.getDifficultyGrade();
		this.midDiffcultyPoint = (float)pgt.getDifficultyGrade2();
		this.chapterMinPoint = (float)pgt.getSectionGradeFrom();
		this.chapterMaxPoint = (float)pgt.getSectionGradeTo();
		this.sectionDueNum = pgt.getSectionRepeat();
		/**
		 * 根据组卷模板的条目，设定上面每个题型的数量以及分数
		 */
		for(PaperGroupTempItem pgti1 : pgti){
			/**
			 * 题型: 单选题
			 */
			if(QuestionType.singleSelect.equals(pgti1.getQuestionType())){
				// The type tests are separate ifs, not else-linked, so every test runs for each
				// item; a second single-choice item replaces the count and points instead of
				// adding to them.
				this.singleQnum = (int)pgti1.getQuestionNum();
				this.singleQPoint = (float)pgti1.getPerQuestionGrade();
			}
			/**
			 * 题型: 多选题
			 */
			if(QuestionType.multiSelect.equals(pgti1.getQuestionType())){
				this.multiQnum = (int)pgti1.getQuestionNum();
				this.multiQPoint = (float)pgti1.getPerQuestionGrade();
			}
			/**
			 * 题型: 判断题
			 */
			if(QuestionType.judge.equals(pgti1.getQuestionType())){
				this.judgeQnum = (int)pgti1.getQuestionNum();
				this.judgeQPoint = (float)pgti1.getPerQuestionGrade();
			}
			/**
			 * 题型: 填空题
			 */
			if(QuestionType.fill.equals(pgti1.getQuestionType())){
				// Counts fill items, not their question numbers: an item's getQuestionNum is not
				// read for this type.
				this.fillQnum++;
				// The section id goes through String.valueOf so the key matches the String that
				// getFillQPoint and getFillPoint use.
				this.fillGrades.put(String.valueOf(pgti1.getSection().getSectionId()),
						new Float(pgti1.getPerQuestionGrade()));
			}
			/**
			 * 
			 * 题型：案例分析题
			 */
			if(QuestionType.caseAnalysis.equals(pgti1.getQuestionType()))
			{
				this.caseAnalysisQnum = (int)pgti1.getQuestionNum();
				this.caseAnalysisPoint = (float)pgti1.getPerQuestionGrade();
			}
			/**
			 * 题型：计算分析题
			 */
			if(QuestionType.calcAnalysis.equals(pgti1.getQuestionType()))
			{
				this.calcAnalysisQnum = (int)pgti1.getQuestionNum();
				this.calcAnalysisPoint = (float)pgti1.getPerQuestionGrade();
			}
			/**
			 * 题型: 操作题
			 */
			if(com.taldalor.exam.QuestionType.C_OPERATE.isQuestionType(pgti1.getQuestionType())){
				this.operatePoint = (float)pgti1.getPerQuestionGrade();
				this.operateQnum = (int)pgti1.getQuestionNum();
			}
		}
	}

	public int getSingleQnum() {
		return singleQnum;
	}

	public void setSingleQnum(int singleQnum) {
		this.singleQnum = singleQnum;
	}

	public int getMultiQnum() {
		return multiQnum;
	}

	public void setMultiQnum(int multiQnum) {
		this.multiQnum = multiQnum;
	}

	public int getJudgeQnum() {
		return judgeQnum;
	}

	public void setJudgeQnum(int judgeQnum) {
		this.judgeQnum = judgeQnum;
	}

	public int getFillQnum() {
		return fillQnum;
	}

	public void setFillQnum(int fillQnum) {
		this.fillQnum = fillQnum;
	}

	public float getSingleQPoint() {
		return singleQPoint;
	}

	public void setSingleQPoint(float singleQPoint) {
		this.singleQPoint = singleQPoint;
	}

	public float getMultiQPoint() {
		return multiQPoint;
	}

	public void setMultiQPoint(float multiQPoint) {
		this.multiQPoint = multiQPoint;
	}

	public float getJudgeQPoint() {
		return judgeQPoint;
	}

	public void setJudgeQPoint(float judgeQPoint) {
		this.judgeQPoint = judgeQPoint;
	}

	/**
	 * The section must have a fill item: otherwise the map gives null and unboxing it to float
	 * throws NullPointerException.
	 */
	public float getFillQPoint(String sectionId) {
		return fillGrades.get(sectionId);
	}

	public int getSectionDueNum() {
		return sectionDueNum;
	}

	public void setSectionDueNum(int sectionDueNum) {
		this.sectionDueNum = sectionDueNum;
	}

	public float getDifficultyPoint() {
		return difficultyPoint;
	}

	public void setDifficultyPoint(float difficultyPoint) {
		this.difficultyPoint = difficultyPoint;
	}

	public float getChapterMinPoint() {
		return chapterMinPoint;
	}

	public void setChapterMinPoint(float chapterMinPoint) {
		this.chapterMinPoint = chapterMinPoint;
	}

	public float getChapterMaxPoint() {
		return chapterMaxPoint;
	}

	public void setChapterMaxPoint(float chapterMaxPoint) {
		this.chapterMaxPoint = chapterMaxPoint;
	}

	/**
	 * Total points of the three choice-type parts, e.g. 20 single at 1, 10 multi at 2 and 10 judge
	 * at 1 give 20 + 20 + 10 = 50.
	 */
	public float getSelectPoint() {
		return this.singleQnum*this.singleQPoint
				+this.multiQnum*this.multiQPoint
				+this.judgeQnum*this.judgeQPoint;
		
	}
	/**
	 * @return the operateQnum
	 */
	public int getOperateQnum() {
		return operateQnum;
	}
	/**
	 * @param operateQnum the operateQnum to set
	 */
	public void setOperateQnum(int operateQnum) {
		this.operateQnum = operateQnum;
	}
	/**
	 * @return the operatePoint
	 */
	public float getOperatePoint() {
		return operatePoint;
	}
	/**
	 * @param operatePoint the operatePoint to set
	 */
	public void setOperatePoint(float operatePoint) {
		this.operatePoint = operatePoint;
	}

	/**
	 * 计算所有填空题设定的分数
	 */
	public float getFillPoint(){
		// Adds one per-question grade per section, not multiplied by any count: sections graded 2
		// and 3 give 5, and an empty map gives 0.
		float ret=0.0f;
		for(String sectionId:fillGrades.keySet()){
			ret+=fillGrades.get(sectionId);
		}
		return ret;
	}
	public PaperGroupTemplate getPgTemplate() {
		return pgTemplate;
	}
	public void setPgTemplate(PaperGroupTemplate pgTemplate) {
		this.pgTemplate = pgTemplate;
	}
	public int getCalcAnalysisQnum() {
		return calcAnalysisQnum;
	}
	public void setCalcAnalysisQnum(int calcAnalysisQnum) {
		this.calcAnalysisQnum = calcAnalysisQnum;
	}
	public float getMidDiffcultyPoint() {
		return midDiffcultyPoint;
	}
	public void setMidDiffcultyPoint(float midDiffcultyPoint) {
		this.midDiffcultyPoint = midDiffcultyPoint;
	}
	public String getIsRandomStr() {
		return isRandomStr;
	}
	public void setIsRandomStr(String isRandomStr) {
		this.isRandomStr = isRandomStr;
	}
	public float getCalcAnalysisPoint() {
		return calcAnalysisPoint;
	}
	public void setCalcAnalysisPoint(float calcAnalysisPoint) {
		this.calcAnalysisPoint = calcAnalysisPoint;
	}
	public int getCaseAnalysisQnum() {
		return caseAnalysisQnum;
	}
	public void setCaseAnalysisQnum(int caseAnalysisQnum) {
		this.caseAnalysisQnum = caseAnalysisQnum;
	}
	public float getCaseAnalysisPoint() {
		return caseAnalysisPoint;
	}
	public void setCaseAnalysisPoint(float caseAnalysisPoint) {
		this.caseAnalysisPoint = caseAnalysisPoint;
	}
}
