package com.taldalor.teach.taglib;

import com.taldalor.eams.sys.model.Menu;
import com.taldalor.eams.sys.model.User;
import com.taldalor.teach.RequestHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.taglib.TagUtils;

public class ButtonTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;
	private long parentMenuId;
	private HashSet<Long> excluded;
	private HashSet<Long> included;

	/**
	 * Text that is not a decimal long throws NumberFormatException. If this attribute is never
	 * set, the id stays 0.
	 */
	public void setParentMenuId(String parentMenuId) {
		this.parentMenuId = Long.valueOf(parentMenuId);
	}

	/**
	 * Example: "3,7" gives {3,7}. Ids are not trimmed, so " 7" fails to parse. Null or empty text
	 * leaves the set null, which means no menu is excluded.
	 */
	public void setExcluded(String excluded) {
		if (excluded != null && excluded.length() > 0) {
			String ids[] = excluded.split(",");
			this.excluded = new HashSet<Long>();
			for (String id : ids) {
				this.excluded.add(Long.valueOf(id));
			}
		}
	}

	/**
	 * Parses the same way as setExcluded. A null set means no filter, while a non-null set keeps
	 * only the listed menus.
	 */
	public void setIncluded(String included) {
		if (included != null && included.length() > 0) {
			String ids[] = included.split(",");
			this.included = new HashSet<Long>();
			for (String id : ids) {
				this.included.add(Long.valueOf(id));
			}
		}
	}

	@Override
	public int doStartTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		User loginUser = RequestHelper.getLoginUser(request);
		if (loginUser == null) {
			return SKIP_BODY;
		}
		List menus = loginUser.menus(parentMenuId);
		if (menus == null || menus.isEmpty()) {
			return SKIP_BODY;
		}

		StringBuilder sb = new StringBuilder();
		int size = menus.size();
		String contextPath = pageContext.getServletContext().getContextPath();
		ArrayList<String> plugins = new ArrayList<String>(2);
		String alias, menuUrl;
		// Exclusion is checked first, so an id that appears in both lists is skipped.
		for (int i = 0; i < size; i++) {
			Menu menu = (Menu) menus.get(i);
			// 判断菜单是否处于排除列表
			if (excluded != null && excluded.contains(menu.getMenuId())) {
				continue;
			}
			// 判断菜单是否处于包含列表
			if (included != null) {
				if (false == included.contains(menu.getMenuId())) {
					continue;
				}
			}
			menuUrl = menu.getMenuUrl();
			if(menuUrl.startsWith("plugin://")) {
				int n = menuUrl.indexOf("?method=");
				if(n == -1) {
					alias = menuUrl.substring(9);
					plugins.add(menuUrl.substring(9));
				}else {
					alias = menuUrl.substring(n+8);
					plugins.add(menuUrl.substring(9,n));
				}
			}else {
				alias = menuUrl;
			}

			sb.append("<td width=\"8\" align=\"left\">&nbsp;</td>");
			sb.append("<td align=\"left\">");
			sb.append("<table height=\"22\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
			sb.append("<tr>");
			sb.append("<td width=\"10\" align=\"left\"><img src=\"").append(contextPath).append("/Images/bu_1.jpg\" width=\"10\" height=\"22\" /></td>");
			sb.append("<td height=\"22\" align=\"center\" background=\"");
			sb.append(contextPath).append("/Images/bu_2.jpg\" class=\"buttonF\">");
			// The alias becomes alias(); in onclick, so a JavaScript function with that name must
			// exist on the page.
			sb.append("<a href=\"#\" onclick=\"javascript:").append(alias).append("();\">");
			sb.append(menu.getMenuName());
			sb.append("</a></td>");
			sb.append("<td width=\"10\" align=\"right\"><img src=\"").append(contextPath).append("/Images/bu_3.jpg\" width=\"10\" height=\"22\" /></td>");
			sb.append("</tr>");
			sb.append("</table>");
		}
		// The attribute is set only when at least one plugin menu passed the filters; otherwise
		// any earlier value stays. The list can hold duplicates.
		if(plugins.size() > 0) {
			pageContext.setAttribute("lbspluginScript", plugins, PageContext.REQUEST_SCOPE);
		}
		TagUtils.getInstance().write(pageContext, sb.toString());
		return SKIP_BODY;
	}

}
