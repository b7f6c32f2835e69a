/*
 * Checks a paper template in three steps and returns the first failing status code: the average
 * section grade against the section grade range (skipped when special chapters exist), then an
 * estimated question total against max, then whether DifficultyDistributeRandom finds any split of
 * the difficulty target.
 */
package com.taldalor.eams.nopaper.model.exampaper.group;

import com.taldalor.eams.nopaper.model.PaperGroupTemplate;

import java.util.List;

/**
 * 本类集中验证了组卷模版中的一些设置.
 */
public class ValidateTitleAmount {
	
	/**
	 * 模版中章节题目设定数量的验证
	 * @param proportions 各题型设定的题目数量
	 * @param grades 各题型每题的分数
	 * @param typeName 各题型名称
	 * @param max 组卷设定的题目总规模
	 * @param sectionMax 章节数目
	 * @param pgt 组卷模板
	 * @param minGrade 用于计算章节平均分的总分
	 * @return 平均分超出章节分数范围时返回平均分的整数部分
	 *         0 验证通过
	 *         1 计算出的题目总数小于设定总规模
	 *         2 找不到合适的难度题分配
	 */
	public int validateTitleAmount(String[] proportions, String[] grades,
			String[] typeName, double max, int sectionMax,
			PaperGroupTemplate pgt,double minGrade) {
		
		/**
		 * 最高分，和最低分
		 */
		double maxGrade=pgt.getSectionGradeTo();
		double minlevelGrade=pgt.getSectionGradeFrom();
		
		/**
		 * 当前模板中各个题型的题目总数之和
		 */
		int sum=0;
		
		int[] totalType=new int[typeName.length];//总题型
		
		int rate=0;//各个题型计算出的题目数之和
		
		//剩下的分
		double left_grade=0.0;
		int isValidate=0;
		//平均分数
		double avgGrade=0.0;		
		// sectionMax 0 leaves the average at 0, which fails both > 1 tests, so the range check
		// passes; minGrade 100 over 4 sections gives 25, returned when the range is 30 to 40.
		if(sectionMax>0)
			avgGrade=minGrade/sectionMax;	
		/*
		 * 模板设有特殊章节时,isValidate=1
		 */
		List<?> specialChapters=pgt.getSpecialChapters();
		if(specialChapters!=null&&specialChapters.size()>0){
			isValidate=1;
		}
		//如果没有特殊章节,平均分超出章节分数范围时直接返回
		if(isValidate==0){
			if(avgGrade<minlevelGrade&&avgGrade>1){
				isValidate=(int)avgGrade;
				return isValidate;
			}else if(avgGrade>maxGrade&&avgGrade>1){
				isValidate=(int)avgGrade;
				return isValidate;
			}else{
				isValidate=0;
			}
			
		}
		
		//计算的题目数达到章节数目时为true
		boolean flag=false;
		
		// Each type column except fill that is not above proportions + 1 gains maxGrade / grade
		// questions, or its share of carried-over left_grade; e.g. maxGrade 10, grade 2,
		// proportion 3 adds 5, exceeds 4, clamps to 4 and carries 10*5/5 - 3*2 = 4 points.
		for(int i=0;i<sectionMax;i++){
			for(int j=0;j<typeName.length;j++){
				if(totalType[j]<Integer.parseInt(proportions[j])+1&&!typeName[j].equalsIgnoreCase("fill")){//得到的算出来的题型之和  也不能大于    设定的题型之和
					sum++;
					if(left_grade!=0){
						// The compound assignment truncates the double share to int, so 4 carried
						// points at grade 3 add 1 question.
						totalType[j]+=left_grade/Double.parseDouble(grades[j]);
						if((left_grade/Double.parseDouble(grades[j]))>0)
							left_grade=0;
					}else{
						totalType[j]+=(int)(maxGrade/Double.parseDouble(grades[j]));
						
					}
				}
				if(totalType[j]>Integer.parseInt(proportions[j])+1){
					left_grade=maxGrade*totalType[j]/(int)(maxGrade/Double.parseDouble(grades[j]))-(Integer.parseInt(proportions[j]))*Double.parseDouble(grades[j]);
					totalType[j]=Integer.parseInt(proportions[j])+1;//实际总数直接等于模板设定的数额
					sum--;
				}
				// sum counts columns filled, less those clamped; reaching sectionMax ends both
				// loops.
				if(sum==sectionMax){
					flag=true;
					break;
				}
				
			}
			if(flag){
				break;
			}
		}
		
		for(int i=0;i<totalType.length;i++){
			rate+=totalType[i];
		}
		
		/**
		 * 每个章节下的每个题型的的设定数量的和 小于 组卷设定的总规模时不能组卷
		 */
		if(rate<max){
			return 1;
		}
		
		/*
		 * 根据题目的分配规则,计算出题目分配的可选组合
		 */
		ExamPaperInfo examPaperInfo=new ExamPaperInfo(pgt);
		//难度分配类
		DifficultyDistributeRandom difficultyDistributeRandom=new DifficultyDistributeRandom(examPaperInfo);
		if(difficultyDistributeRandom.getDifficultyDlist().size()==0){
			return 2;
		}
		return 0;
	}
	
}
