/*
 * Supplies display values for role table rows: an id checkbox, a status label from the role type,
 * and a user-role checkbox. The third argument of the user-role checkbox is true only when the
 * session's "rights" map has the row's role id as a key.
 */
package com.taldalor.eams.sys.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.sys.model.Role;

import java.util.HashMap;

public class RoleWrapper extends BaseTableDecorator {
	/**
	 * 返回主键复选框
	 */
	public String getPkCheckBoxLink() {
		String pkValue = String
				.valueOf(((Role) this.getCurrentRowObject()).getRoleId());
		return getHtmlCheckBoxLink(pkValue);
	}

	/**
	 * 获取角色库中的角色类型
	 */
	public String getRoleType() {
		Role role = (Role) this.getCurrentRowObject();
		// "Locked" shows as the disabled label; any other value, null included, shows as normal.
		if ("Locked".equals(role.getRoleType())) {
			return "禁用";
		} else {
			return "正常";
		}
	}

	/**
	 * 返回用户角色复选框
	 */
	public String getPkUserRoleCheckBoxLink() {
		HashMap rightMap = (HashMap) this.getPageContext().getSession()
				.getAttribute("rights");
		Role role = (Role) this.getCurrentRowObject();
		if (rightMap.containsKey(role.getRoleId())) {
			return getHtmlCheckBoxLink(String.valueOf(role.getRoleId()), false,
					true);
		} else {
			return getHtmlCheckBoxLink(String.valueOf(role.getRoleId()), false,
					false);
		}
	}

}
