/*
 * Form object, extending BaseActionForm, that carries a User and a fromAssignPage string; the user
 * field starts as a fresh User, so getUser returns a non-null value until setUser is given null.
 */
package com.taldalor.eams.sys.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.sys.model.User;

public class UserForm extends BaseActionForm {
    private static final long serialVersionUID = 1252659214674155053L;

    private User user = new User();

    private String fromAssignPage;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getFromAssignPage() {
        return fromAssignPage;
    }

    public void setFromAssignPage(String fromAssignPage) {
        this.fromAssignPage = fromAssignPage;
    }

}
