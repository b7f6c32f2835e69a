/*
 * Picks up to a requested number of questions from a randomized pool, keeping only those that
 * every applicable QLimitRule accepts, and records each accepted question in those rules so later
 * checks see running totals. Rules are registered beforehand with addRule and keep their state
 * across calls. checkRule then asks every rule whether its overall condition holds.
 */
package com.taldalor.eams.nopaper.model.exampaper.group;

import com.taldalor.eams.nopaper.exception.NoEnoughQuestionException;
import com.taldalor.eams.nopaper.model.exampaper.group.rule.QLimitRule;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.util.CollectionRandomUtil;

import java.util.ArrayList;
import java.util.List;

public class FetchQuestionEngine {

	private final List<QLimitRule> ruleList=new ArrayList<QLimitRule>();

	/**
	 * @param rule the rule to add
	 */
	public void addRule(QLimitRule rule) {
		this.ruleList.add(rule);
	}
	
	public List<Question> fetchQuestion(List<?> allQuestionList,int qcount,String sectionStr,String questionTypeEm) throws NoEnoughQuestionException{
		List<Question> qlist=new ArrayList<Question>();
		// The randomizing call runs even when qcount is 0; pool elements must be Question, as each
		// is cast when read.
		CollectionRandomUtil.randomList(allQuestionList);
		if(qcount==0){
			return qlist;//直接返回空列表
		}
		int i=0;
		for(int pos=0;pos<allQuestionList.size();pos++){
			Question q=(Question)allQuestionList.get(pos);
			// Checking and recording happen per question, so a rule's limit already counts
			// questions accepted earlier in this same pass.
			if(checkQuestionRule(q)){
				qlist.add(q);
				i++;
				addSuccessRule(q);
			}
			
			/**
			 * 如果题目数目满足要求，跳出
			 */
			if(i==qcount){
				break;
			}
		}
		// Rule successes recorded before this throw stay recorded.
		if(i<qcount){
			System.out.println("题库的中题目不能满足组卷条件 questionType="+questionTypeEm);
			throw new NoEnoughQuestionException("题库的中题目不能满足组卷条件");
		}
		return qlist;
	}
	
	/**
	 * A rule vetoes only the questions its checkIsVerifyQuestion selects; a question that no rule
	 * applies to always passes.
	 */
	private boolean checkQuestionRule(Question q){
		for(QLimitRule r:ruleList){
			if(r.checkIsVerifyQuestion(q)){
				if(!r.checkQuestion(q)){
					return false;
				}
			}
		}
		return true;
	}
	
	private void addSuccessRule(Question q){
			for(QLimitRule r:ruleList){
				if(r.checkIsVerifyQuestion(q)){
					r.addSuccess(q);
				}
			}
	}
	
	public boolean checkRule(){
		for(QLimitRule r:ruleList){
			if(!r.checkRule()){
				return false;
			}
		}
		return true;
	}
}
