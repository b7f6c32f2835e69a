/*
 * Formats SystemParameter rows. The parameter type decides both the type label and how the value
 * is shown: choose parameters show yes or no, remark parameters are flattened and shortened, and
 * all others show the raw value.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.SystemParameter;

public class SystemParamWrapper extends BaseTableDecorator {
	
	@Override
	public String getPkCheckBoxLink() {
		SystemParameter systemParameter = (SystemParameter) this.getCurrentRowObject();
		return this.getHtmlCheckBoxLink(String.valueOf(systemParameter.getParamId()));
	}
	
	/**
	 * 参数类型
	 */
	public String getParamTypeName() {
		SystemParameter systemParameter = (SystemParameter) this.getCurrentRowObject();
		if ("choose".equals(systemParameter.getParamType())) {
			return "选择";
		} else if ("remark".equals(systemParameter.getParamType())) {
			return "备注";
		}
		return "输入值";
	}
	
	/**
	 * 参数值
	 */
	public String getDispParamValue() {
		SystemParameter systemParameter = (SystemParameter) this.getCurrentRowObject();
		if ("choose".equals(systemParameter.getParamType())) {
			// Only the exact string "Yes" reads as yes; every other value, null included, shows as
			// no.
			if ("Yes".equals(systemParameter.getParamValue())) {
				return "是";
			} else {
				return "否";
			}
		} else if ("remark".equals(systemParameter.getParamType())) {
			String paramValue = systemParameter.getParamValue();
			if (paramValue != null) {
				// The value is trimmed and each <br> tag becomes a space before the length is
				// measured.
				paramValue = paramValue.trim().replaceAll("<br>", " ");
			}
			if (paramValue != null && paramValue.length() > 15) {
				// A cleaned value over 15 characters keeps its first 14 plus "...". A shorter
				// remark falls through, and the raw stored value is returned rather than the
				// cleaned one.
				return paramValue.substring(0, 14) + "...";
			}
		}
		return systemParameter.getParamValue();
	}
	
	/**
	 * 参数说明
	 */
	public String getParamDesc() {
		SystemParameter systemParameter = (SystemParameter) this.getCurrentRowObject();
		String paramDesc = systemParameter.getParamDesc();
		// A description over 23 characters keeps its first 23 plus "...".
		if (paramDesc.length() > 23) {
			return paramDesc.substring(0, 23) + "...";
		}
		return systemParameter.getParamDesc();
	}
	
}
