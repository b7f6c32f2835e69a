/*
 * Wraps one upgrade exam paper entity for a request and its view. The entity is created by the
 * field initialiser, since there is no explicit constructor.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;

/**
 * 升级试卷FORM
 * </p>
 * <p>
 * </p>
 */
public class UpgradeExamPaperForm extends BaseActionForm {

	private static final long serialVersionUID = 658307362871658351L;

	//考试升级试卷实体
	private UpgradeExamPaper upgradeExamPaper = new UpgradeExamPaper();
	
	public UpgradeExamPaper getUpgradeExamPaper() {
		return upgradeExamPaper;
	}

	/**
	 * Passing null replaces the initialised entity, so nested access then hits null.
	 */
	public void setUpgradeExamPaper(UpgradeExamPaper upgradeExamPaper) {
		this.upgradeExamPaper = upgradeExamPaper;
	}

}
