/*
 * Builds, once and in the constructor, every combination of single, multiple-choice and judge
 * question counts whose summed per-question points exactly equal the paper's difficulty target,
 * and a second list for the mid difficulty target, reading targets, points and count limits from
 * ExamPaperInfo. The two lists are never rebuilt afterwards. The two next methods pick one entry
 * at random with commons-math, or log and return null when their list is empty.
 * ValidateTitleAmount rejects a template when the first list is empty.
 */
package com.taldalor.eams.nopaper.model.exampaper.group;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math.random.RandomData;
import org.apache.commons.math.random.RandomDataImpl;
import org.apache.log4j.Logger;

/**
 * 
 *<br>本类用于选取一种题目分配方案，从而获得在单选题，多选题，判断题中分别有的难度题的数量
 */
public class DifficultyDistributeRandom {

	private static Logger logger = Logger.getLogger(DifficultyDistributeRandom.class);
	private final List<DifficultyDistribute> difficultyDlist = new ArrayList<DifficultyDistribute>();
	
	private final List<DifficultyDistribute> midDifficultyDlist = new ArrayList<DifficultyDistribute>();
	
	/**
	 * Shared by both pickers; each call samples independently, so the same split can come back on
	 * consecutive calls.
	 */
	private final RandomData random=new RandomDataImpl();
	
	public DifficultyDistributeRandom(ExamPaperInfo examPaperInfo){
		//题目分配的难度
		float difficultyPoint=examPaperInfo.getDifficultyPoint();
		
		float midDiffcultyPoint = examPaperInfo.getMidDiffcultyPoint();
		//每种题目的分数
		float singleQPoint=examPaperInfo.getSingleQPoint();
		float multiQPoint=examPaperInfo.getMultiQPoint();
		float judgeQPoint=examPaperInfo.getJudgeQPoint();
		
		float maxSingleNum=0;
		float maxMultiNum=0;
		float judgeNumRaw=0;
		
		float maxMidSingleNum=0;
		float maxMidMultiNum=0;
		float midJudgeNumRaw=0;
		
		// With singleQPoint 0 both maxima stay 0, so only singleNum 0 is tried and no division by
		// zero happens.
		if(singleQPoint!=0){
			maxSingleNum=difficultyPoint/singleQPoint;
			maxMidSingleNum = midDiffcultyPoint / singleQPoint;
		}
		
		// Worked case: target 10, points single 2, multi 3, judge 1 lets singleNum run 0..5; at
		// singleNum 2 (score 4) multiNum runs 0..2, multiNum 0 leaves 6 and yields (2,0,6),
		// multiNum 2 reaches 10 exactly and yields (2,2,0), if the template counts allow them.
		for(int singleNum=0;singleNum<=maxSingleNum;singleNum++){
			float singleScore=singleQPoint*singleNum;
			// Floats are compared exactly, so a target reachable only up to rounding error
			// produces no entry.
			if(singleScore!=difficultyPoint){
				if(multiQPoint!=0){
					// When multiQPoint is 0 this keeps its earlier value, initially 0, so only
					// multiNum 0 is tried.
					maxMultiNum=(difficultyPoint-singleScore)/multiQPoint;
				}
				
				for(int multiNum=0;multiNum<=maxMultiNum;multiNum++){
					float multiScore=multiQPoint*multiNum;
					if(singleScore+multiScore==difficultyPoint&&singleNum<=examPaperInfo.getSingleQnum()&&multiNum<=examPaperInfo.getMultiQnum()){
						DifficultyDistribute dd=new DifficultyDistribute(singleNum,multiNum,0);
						difficultyDlist.add(dd);
					}else{
						if(judgeQPoint!=0){
							// The remainder is never negative, because multiNum stays within
							// (target - singleScore) / multiQPoint.
							judgeNumRaw=(difficultyPoint-singleScore-multiScore)/judgeQPoint;
						}
						// Rounding then re-checking the sum keeps only exact multiples: a
						// remainder of 5 with judge points 2 rounds 2.5 up to 3, gives 6, fails
						// the equality and is skipped.
						int judgeNum=Math.round(judgeNumRaw);
						// Like the other two branches, this one checks the counts against the
						// template's question numbers.
						if(singleScore+multiScore+judgeQPoint*judgeNum==difficultyPoint&&(singleNum<=examPaperInfo.getSingleQnum()
								&&multiNum<=examPaperInfo.getMultiQnum()&&judgeNum<=examPaperInfo.getJudgeQnum())){
							DifficultyDistribute dd=new DifficultyDistribute(singleNum,multiNum,judgeNum);
							difficultyDlist.add(dd);
						}
					}
				}
			}else{
				if(singleNum<=examPaperInfo.getSingleQnum()){
					DifficultyDistribute dd=new DifficultyDistribute(singleNum,0,0);
					difficultyDlist.add(dd);
				}
			}
		}
		
		// Same search as above against midDiffcultyPoint, filling midDifficultyDlist; both passes
		// use the same single, multi and judge count limits.
		for(int singleNum=0;singleNum<=maxMidSingleNum;singleNum++){
			float singleScore=singleQPoint*singleNum;
			if(singleScore!=midDiffcultyPoint){
				if(multiQPoint!=0){
					maxMidMultiNum=(midDiffcultyPoint-singleScore)/multiQPoint;
				}
				
				for(int multiNum=0;multiNum<=maxMidMultiNum;multiNum++){
					float multiScore=multiQPoint*multiNum;
					if(singleScore+multiScore==midDiffcultyPoint&&singleNum<=examPaperInfo.getSingleQnum()&&multiNum<=examPaperInfo.getMultiQnum()){
						DifficultyDistribute dd=new DifficultyDistribute(singleNum,multiNum,0);
						midDifficultyDlist.add(dd);
					}else{
						if(judgeQPoint!=0){
							midJudgeNumRaw=(midDiffcultyPoint-singleScore-multiScore)/judgeQPoint;
						}
						int judgeNum=Math.round(midJudgeNumRaw);
						if(singleScore+multiScore+judgeQPoint*judgeNum==midDiffcultyPoint&&(singleNum<=examPaperInfo.getSingleQnum()
								&&multiNum<=examPaperInfo.getMultiQnum()&&judgeNum<=examPaperInfo.getJudgeQnum())){
							DifficultyDistribute dd=new DifficultyDistribute(singleNum,multiNum,judgeNum);
							midDifficultyDlist.add(dd);
						}
					}
				}
			}else{
				if(singleNum<=examPaperInfo.getSingleQnum()){
					DifficultyDistribute dd=new DifficultyDistribute(singleNum,0,0);
					midDifficultyDlist.add(dd);
				}
			}
		}
	}

	/**
	 * @return the difficultyDlist
	 */
	public List<DifficultyDistribute> getDifficultyDlist() {
		// Returns the live list rather than a copy, so a caller's changes alter what
		// nextRandomDifficultyDistribute can pick.
		return difficultyDlist;
	}
	
	public DifficultyDistribute nextRandomDifficultyDistribute(){
		if(this.difficultyDlist.size()==0){
			logger.error("难度分配,无法找到合适的难度题分配.");
			return null;
		}
		// nextSample with k = 1 draws one element from the list and returns it in a one-element
		// array.
		Object[] ret=random.nextSample(difficultyDlist, 1);
		return (DifficultyDistribute)ret[0];
	}

	public DifficultyDistribute nextRandomMidDifficultyDistribute() {
		if (this.midDifficultyDlist.size() == 0) {
			logger.error("难度分配,无法找到合适的难度题分配.");
			return null;
		}
		Object[] ret = random.nextSample(midDifficultyDlist, 1);
		return (DifficultyDistribute) ret[0];
	}

	/**
	 * @return the midDifficultyDlist
	 */
	public List<DifficultyDistribute> getMidDifficultyDlist() {
		return midDifficultyDlist;
	}
}
