/*
 * Collects the buttons a user may see under one parent menu and renders them as HTML table cells.
 * The two-argument constructor fills the list from the user's child menus, keeping only those of
 * menu type "2". setButtonOnclickStr can then swap a button's click script before
 * generateButtonHTML writes the markup. Call setContextPath before rendering: a null context path
 * is concatenated as the text "null" into every image URL.
 */
package com.taldalor.eams.nopaper.util;

import com.taldalor.eams.sys.model.Menu;
import com.taldalor.eams.sys.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能按钮显示管理器
 */
public class ButtonManager {

	private String parentMenuId;
	private User user;
	private String contextPath;

	private List<Menu> buttons = new ArrayList<Menu>();

	public List<Menu> getButtons() {
		return buttons;
	}

	public void setButtons(List<Menu> buttons) {
		this.buttons = buttons;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ButtonManager() {
	}

	/**
	 * parentMenuId must parse as an int, or Integer.parseInt throws NumberFormatException, and
	 * user must be non-null. The raw child list is cast element by element to Menu.
	 */
	public ButtonManager(String parentMenuId, User user) {
		this.parentMenuId = parentMenuId;
		this.user = user;
		List childMenusByParentMenuId = user.getChildMenusByParent(Integer.parseInt(parentMenuId));
		buttons.clear();
		for (int i = 0; i < childMenusByParentMenuId.size(); i++) {
			Menu m = (Menu) childMenusByParentMenuId.get(i);
			if ("2".equals(m.getMenuType())) {
				buttons.add(m);
			}
		}
	}

	public String getParentMenuId() {
		return parentMenuId;
	}

	public void setParentMenuId(String parentMenuId) {
		this.parentMenuId = parentMenuId;
	}

	/**
	 * 根据所拥有的button生成html
	 */
	public String generateButtonHTML() {
		// A null button list yields an empty string. Each button adds a spacer cell, then a cell
		// holding a one-row table: a left edge image, a link whose onClick runs the menu URL and
		// whose text is the menu name, and a right edge image.
		StringBuffer strButtonBuf = new StringBuffer("");
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				Menu menuButton = buttons.get(i);
				StringBuffer menuItem = new StringBuffer("");
				menuItem.append("\n");
				menuItem.append("<td width=\"8\" align=\"left\">&nbsp;</td>\n");
				menuItem.append("<td align=\"left\"><table height=\"22\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n");
				menuItem.append("<tr>\n");
				menuItem.append("<td width=\"10\" align=\"left\"><img src=\"" + contextPath + "/Images/bu_1.jpg\" width=\"10\" height=\"22\" /></td>\n");
				menuItem.append("<td height=\"22\" align=\"center\" background=\"" + contextPath + "/Images/bu_2.jpg\" class=\"buttonF\">");
				menuItem.append("<a href=\"#\" onClick= \"" + menuButton.getMenuUrl() + "\">");
				menuItem.append(menuButton.getMenuName());
				menuItem.append("</a></td>\n");
				menuItem.append("<td width=\"10\" align=\"right\"><img src=\"" + contextPath + "/Images/bu_3.jpg\" width=\"10\" height=\"22\" /></td>\n");
				menuItem.append("</tr>\n");
				menuItem.append("</table></td>\n");
				strButtonBuf.append(menuItem);
			}
		}
		return strButtonBuf.toString();
	}

	/**
	 * 根据ID设置相应的按钮的点击事件
	 * 将相应ID的menuUrl修改
	 * 
	 * @param buttonId
	 * @param replaceUrl
	 */
	public void setButtonOnclickStr(String buttonId, String replaceUrl) {
		// Matches on the string form of the menu ID, so buttonId "12" matches ID 12. Every match
		// is changed; if nothing matches, nothing changes.
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				Menu menuButton = buttons.get(i);
				if (String.valueOf(menuButton.getMenuId()).equals(buttonId)) {
					menuButton.setMenuUrl(replaceUrl);
				}
			}
		}
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}
}
