/*
 * Collects the fields of a user search: a minimum level plus a login ID, a name and a state.
 * Nothing is checked or trimmed here: unset strings stay null and level stays 0, and the query
 * code decides what those mean.
 */
package com.taldalor.eams.sys.action.cond;

/**
 * 用户查询条件
 */
public class UserCond {
    /**
     * 用户等级,只查询等级不小于该值的用户
     */
    private int level;
    /**
     * 登录ID
     */
    private String loginId;
    /**
     * 用户姓名
     */
    private String userName;
    /**
     * 用户状态
     */
    private String userState;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }
}
