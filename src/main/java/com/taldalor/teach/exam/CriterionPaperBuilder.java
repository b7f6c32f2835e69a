package com.taldalor.teach.exam;

import com.taldalor.teach.exam.vo.ConditionVO;

import java.util.ArrayList;

import org.hibernate.criterion.Criterion;

/**
 * 描述项目搜索条件
 */
public interface CriterionPaperBuilder {

	/**
	 * 根据条件返回hibernate Criterion
	 * 
	 * @param condVO
	 * @return
	 */
	public Criterion build(ConditionVO condVO);
	/**
	 * 根据条件组装查询sql
	 * @param condVO
	 * @param sql
	 * @param params
	 */
	public void build(ConditionVO condVO,StringBuilder sql,ArrayList<Object> params);
}
