/*
 * Binds a password change request: user carries the id and old password, and newPassword the new
 * one.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.sys.model.User;

/**
 * 描述：修改密码FORM
 * </p>
 * <p>
 * </p>
 */
public class BaseManageForm extends BaseActionForm {

	private static final long serialVersionUID = 6205613924780235519L;
	//当前用户(userId 和原密码 password)
	private User user;
	//新密码
	private String newPassword;

	public BaseManageForm(){
		//默认实体
		super();
		// User is created up front so nested user.* request fields bind into an object instead of
		// hitting null.
		this.user = new User();
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
