/*
 * Holds the filter values for a role search: a minimum level, a role state and a role name. Unset
 * strings stay null and level stays 0, and the class applies no filtering itself.
 */
package com.taldalor.eams.sys.action.cond;

/**
 * 角色查询条件
 */
public class RoleCond {
    /**
     * 角色等级,只查询等级不小于该值的角色
     */
    private int level;
    /**
     * 角色状态
     */
    private String roleType;
    /**
     * 角色名称
     */
    private String roleName;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
