/*
 * Helpers for displaytag table decorators that turn row values into HTML snippets: money and date
 * text, checkbox and radio inputs carrying a row's key value, and text input boxes. The shorter
 * overloads of each input builder delegate to a fuller version, which appends attributes to a
 * StringBuffer in a fixed order.
 */
package com.taldalor.basic.wrapper;

import com.taldalor.util.DateUtil;
import com.taldalor.util.NumberUtil;

import java.util.Date;

import org.displaytag.decorator.TableDecorator;

public class BaseTableDecorator extends TableDecorator {
	public final String PK_VALUE_SEPARATOR = ","; //pk value separator

	protected String formatMoney(Object money) {
		// The pattern groups thousands and keeps two decimal places.
		return NumberUtil.format(money, "#,##0.00");
	}
	
	protected String getHtmlCheckBoxLink(String pkValue) {
		return this.getHtmlCheckBoxLink(pkValue, false, false);
	}
	
	protected String getHtmlCheckBoxLink(String pkValue, boolean disabled) {
		return this.getHtmlCheckBoxLink(pkValue, disabled, false);
	}
	
	/**
	 * Appends the name pkCheckBoxs, the value, the click handler, then the optional flags; e.g.
	 * ("42", true, false) yields <input type='checkbox' name='pkCheckBoxs' value='42'
	 * onclick='clickCheckBoxInRow(this)' disabled>.
	 */
	protected String getHtmlCheckBoxLink(String pkValue, boolean disabled, boolean checked) {
		String disable = disabled ? " disabled" : "";
		String check = checked ? " checked" : "";
		StringBuffer result = new StringBuffer("<input type='checkbox' name='");
		result.append("pkCheckBoxs").append("'").append(" value='").append(pkValue).append("'")
			  .append(" onclick='clickCheckBoxInRow(this)'").append(disable).append(check).append(">");
		return result.toString();
	}
	
	/**
	 * Same layout as the three-argument version, but the caller's id becomes the input name
	 * instead of pkCheckBoxs.
	 */
	protected String getHtmlCheckBoxLink(String pkValue, boolean disabled, boolean checked, String id) {
		String disable = disabled ? " disabled" : "";
		String check = checked ? " checked" : "";
		StringBuffer result = new StringBuffer("<input type='checkbox' name='");
		result.append(id).append("'").append(" value='").append(pkValue).append("'")
			  .append(" onclick='clickCheckBoxInRow(this)'").append(disable).append(check).append(">");
		return result.toString();
	}

	protected String getHtmlCheckBoxLink(String pkValue, String _id) {
		return this.getHtmlCheckBoxLink(pkValue,false,false,_id);
	}
	protected String getHtmlRadioBoxLink(String pkValue) {
		// Unlike the checkboxes, this radio gets no click handler and no disabled or checked flag.
		StringBuffer result = new StringBuffer("<input type='radio' name='");
		result.append("pkRadios").append("'").append(" value='").append(pkValue).append("'")
			  .append(">");
		return result.toString();
	}

	protected String getHtmlRadioBoxLink(String pkValue, boolean disabled, boolean checked) {
		String disable = disabled ? " disabled" : "";
		String check = checked ? " checked" : "";
		StringBuffer result = new StringBuffer("<input type='radio' name='");
		result.append("pkRadios").append("'").append(" value='").append(pkValue).append("'")
			  .append(disable).append(check).append(">");
		return result.toString();
	}
	
	protected String getInputBoxHtml(String name, String value, boolean disabled) {
		// The default attribute sets the box width to eight characters.
		return getInputBoxHtml(name, value, disabled, "size=\"8\"");
	}

	protected String getInputBoxHtml(String name, String value, boolean disabled, String attribute) {
		// A disabled box gets the readOnlyText class and a readonly attribute rather than the HTML
		// disabled flag; otherwise it gets class Text.
		String clazz = disabled ? " class=\"readOnlyText\"" + " readonly=\"true\"" : "class=\"Text\" ";
		StringBuffer result = new StringBuffer("<input type='input' ");
		result.append("name='").append(name).append("'").append(" value='").append(value).append("'")
				.append(clazz).append(" ").append(attribute).append(">");
		return result.toString();
	}

	public String getPkCheckBoxLink () {
		return "";
	}
	
    protected String toLongDateStr(Date tempDate) {
		return DateUtil.convertDateToStr(tempDate, "yyyy-MM-dd");
	}
    
    protected String toShortDateStr(Date tempDate) {
		return DateUtil.convertDateToStr(tempDate, "yyyy-MM-dd");
	}

}
