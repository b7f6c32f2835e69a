/*
 * Turns the current user row into table cell values: an id checkbox, a state label and a position
 * label mapped from code strings.
 */
package com.taldalor.eams.sys.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.sys.model.User;

public class UserWrapper extends BaseTableDecorator {
	/**
	 * 返回主键复选框
	 */
	public String getPkCheckBoxLink() {
		String pkValue = String
				.valueOf(((User) this.getCurrentRowObject()).getUserId());
		return getHtmlCheckBoxLink(pkValue);
	}

	/**
	 * 获取用户状态
	 */
	public String getUserState() {
		User user = (User) this.getCurrentRowObject();
		if ("Locked".equals(user.getUserState())) {
			return "禁用";
		} else {
			return "正常";
		}
	}

	/**
	 * 获取用户身份
	 */
	public String getUserPosition() {
		User u = (User) this.getCurrentRowObject();
		// Codes "2" and "3" get their own labels; any other value, null included, falls back to
		// the internal-network label.
		if ("2".equals(u.getUserPosition())) {
			return "外网用户";
		} else if ("3".equals(u.getUserPosition())) {
			return "内外网用户";
		} else {
			return "内网用户";
		}
	}
}
