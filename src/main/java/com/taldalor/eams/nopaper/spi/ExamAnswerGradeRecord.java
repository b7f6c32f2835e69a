/*
 * Sums scores per answer ID: each recordGrade adds to that ID's running total and returns the same
 * object for chaining. For example, recordGrade(7, 2.0).recordGrade(7, 1.5) leaves 7 mapped to
 * 3.5.
 */
package com.taldalor.eams.nopaper.spi;

import java.util.HashMap;

/**
 * 记录用户所得的分数，同一ID的分数累加。
 */
public class ExamAnswerGradeRecord {
	
	private HashMap<Long, Double> items = new HashMap<Long, Double>();

	private ExamAnswerGradeRecord(){}
	
	public static ExamAnswerGradeRecord get(){
		return new ExamAnswerGradeRecord();
	}
	
	/**
	 * 记录问题分数
	 */
	public ExamAnswerGradeRecord recordGrade(long subjAnswerId, double score){
		Double grade = items.get(subjAnswerId);
		if(grade==null){
			items.put(subjAnswerId, score);
		}else{
			grade+=score;
			items.put(subjAnswerId, grade);
		}
		
		return this;
	}
	
	public boolean hasRecord(){
		
		if(items.size()>0){
			return true;
		}
		
		return false;
	}
	
	/**
	 * 获取ID和分数的映射记录的副本
	 */
	public HashMap<Long, Double> getGradeRecords(){
		// Returns a copy, so callers who edit it leave the totals untouched.
		return new HashMap<Long, Double>(items);
	}
	
}
