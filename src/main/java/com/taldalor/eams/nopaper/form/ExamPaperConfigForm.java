/*
 * Struts form for paper-group template pages, holding one template and one template item that
 * request parameters bind into as nested properties. Both start as new empty objects, so their
 * getters return non-null until a setter passes null.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.PaperGroupTempItem;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;

public class ExamPaperConfigForm extends BaseActionForm {
	
	private static final long serialVersionUID = 744604153569286438L;
	
	/**
	 * Template and item are independent fields; the form never attaches the item to the template.
	 */
	private PaperGroupTemplate paperGroupTemplate = new PaperGroupTemplate();
	
	private PaperGroupTempItem paperGroupTempItem = new PaperGroupTempItem();

	/**
	 * @return the paperGroupTempItem
	 */
	public PaperGroupTempItem getPaperGroupTempItem() {
		return paperGroupTempItem;
	}

	/**
	 * @param paperGroupTempItem the paperGroupTempItem to set
	 */
	public void setPaperGroupTempItem(PaperGroupTempItem paperGroupTempItem) {
		this.paperGroupTempItem = paperGroupTempItem;
	}

	/**
	 * @return the paperGroupTemplate
	 */
	public PaperGroupTemplate getPaperGroupTemplate() {
		return paperGroupTemplate;
	}

	/**
	 * @param paperGroupTemplate the paperGroupTemplate to set
	 */
	public void setPaperGroupTemplate(PaperGroupTemplate paperGroupTemplate) {
		this.paperGroupTemplate = paperGroupTemplate;
	}
}
