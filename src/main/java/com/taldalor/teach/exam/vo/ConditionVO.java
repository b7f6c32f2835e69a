package com.taldalor.teach.exam.vo;

/**
 * 查询条件（学生条件、试卷条件），以 JSON 列表保存在 condText 中
 */
public class ConditionVO {
	/**
	 * 条件编码：学生条件为 Student 属性名，试卷条件为 CriterionPaperBuilder 中配置的编码
	 */
	private String code;
	/**
	 * 运算符：0 等于，1 不等于，2 前缀匹配，3 小于，4 小于等于，5 大于，6 大于等于
	 */
	private int operator;
	/**
	 * 条件值
	 */
	private String value;

	public ConditionVO() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
