/*
 * Declares lookup of a select option by numeric id or by its letter.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.question.SelectOption;

public interface OptionService {
	// 查询指定guid的选项
	public SelectOption findById(long id);

	/**
	 * 根据选项字母获取选项
	 * 
	 * @param questionText
	 * @return
	 */
	public SelectOption findByLetter(String questionText);
}
