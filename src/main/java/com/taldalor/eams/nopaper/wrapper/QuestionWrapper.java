/*
 * Formats Question rows for the question bank list. The question id becomes the checkbox value,
 * and the type name, subject name and operation time are read from the row.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.util.DateUtil;

/**
 * 
 * 题库管理列表样式修饰
 *
 */
public class QuestionWrapper extends BaseTableDecorator {
	@Override
	public String getPkCheckBoxLink() {
		Question question = (Question) this.getCurrentRowObject();
		return this.getHtmlCheckBoxLink(String.valueOf(question.getQuestionId()));
	}
	
	/**
	 * 获得题型名称
	 */
	public String getQuestionTypeName() {
		// The type is first derived from the whole question by Common.QuestionTypeOf and is then
		// turned into its display name.
		return Common.QuestionTypeName(Common.QuestionTypeOf((Question) this.getCurrentRowObject()));
	}
	
	public String getSubjectName() {
		Question question = (Question) this.getCurrentRowObject();
		return question.getSubjectName();
	}
	
	/**
	 * 难度级别
	 */
	public String getDifficultQuotName() {
		return "";
	}

	/**
	 * 题目描述
	 */
	public String getQuestionDesc() {
		return "";
	}
	
	public String getSectionName() {
		return null;
	}

	public String getOperDate() {
		Question question = (Question) this.getCurrentRowObject();
		// A missing operation time gives an empty cell and never reaches the formatter; otherwise
		// date and time are shown to the second.
		if (question.getOperDate() == null) {
			return "";
		}
		return DateUtil.convertDateToStr(question.getOperDate(), "yyyy-MM-dd HH:mm:ss");
	}
}
