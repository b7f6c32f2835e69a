package com.taldalor.eams.sys.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.sys.model.Role;

public class RoleForm extends BaseActionForm {
    private static final long serialVersionUID = -4163360721858912370L;

    /**
     * Starts non-null so nested role fields can be set on the form without creating a Role first.
     */
    private Role role = new Role();

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

}
