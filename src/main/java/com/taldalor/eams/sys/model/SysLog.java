package com.taldalor.eams.sys.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @hibernate.class table="tbl_sysLog" <p>
 *     实现了系统用户登录、退出操作过程的日志记录</p>
 */
@Entity
@Table(name = "tbl_sysLog")
public class SysLog {

    /**
     * Assigned by the persistence provider on insert (GenerationType.AUTO); leave it unset for new
     * entries.
     */
    private long sysLogId;
    /**
     * Mapped to a 10-character column, so type values must fit in 10 characters.
     */
    private String sysLogType; //日志类型
    private String adminId; //管理员ID(登录者)
    private String loginIp; //登录ＩＰ
    private String loginHost; //登录主机
    private String eventDesc; //事件描述
    private Date operTime; //操作日期
    /**
     * Holds only the operator's user id, in column operUserId, not a link to the User row.
     */
    private Long operUser; //操作人
    private String remark;
    /**
     * Primitive, so entries made without a student store 0, never null.
     */
    private long studentId;

    public SysLog() {
    }

    /**
     * user must be non-null because only its id is read; remark stays null and studentId 0.
     */
    public SysLog(String type, String adminId, String loginIp, String loginHost,
                  String eventDesc, Date d, User user) {

        super();
        this.sysLogType = type;
        this.adminId = adminId;
        this.loginIp = loginIp;
        this.loginHost = loginHost;
        this.eventDesc = eventDesc;
        this.operTime = d;
        this.operUser = user.getUserId();


    }

    /**
     * Same as the shorter constructor, plus remark (100-character column) and studentId.
     */
    public SysLog(String type, String adminId, String loginIp, String loginHost,
                  String eventDesc, Date d, User user, String remark, long studentId) {

        super();
        this.sysLogType = type;
        this.adminId = adminId;
        this.loginIp = loginIp;
        this.loginHost = loginHost;
        this.eventDesc = eventDesc;
        this.operTime = d;
        this.operUser = user.getUserId();
        this.remark = remark;
        this.studentId = studentId;


    }

    /**
     * Mapping annotations sit on getters, so the provider reads and writes this entity through its
     * properties.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "sysLogId", unique = true, nullable = false)
    public long getSysLogId() {
        return sysLogId;
    }

    public void setSysLogId(long sysLogId) {
        this.sysLogId = sysLogId;
    }

    /**
     * @return sysLogType
     * @hibernate.property length="10"
     */
    @Column(length = 10)
    public String getSysLogType() {
        return sysLogType;
    }

    /**
     * @param sysLogType The sysLogType to set.
     */
    public void setSysLogType(String sysLogType) {
        this.sysLogType = sysLogType;
    }

    /**
     * @return Returns the adminId.
     * @hibernate.property length="100"
     */
    @Column(length = 100)
    public String getAdminId() {
        return adminId;
    }

    /**
     * @param adminId The adminId to set.
     */
    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    /**
     * @return Returns the loginIp.
     * @hibernate.property length="100"
     */
    @Column(length = 100)
    public String getLoginIp() {
        return loginIp;
    }

    /**
     * @param loginIp The loginIp to set.
     */
    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    /**
     * @return Returns the loginHost.
     * @hibernate.property length="100"
     */
    @Column(length = 100)
    public String getLoginHost() {
        return loginHost;
    }

    /**
     * @param loginHost The loginHost to set.
     */
    public void setLoginHost(String loginHost) {
        this.loginHost = loginHost;
    }

    /**
     * @return eventDesc
     * @hibernate.property length="65535"
     */
    @Column(length = 65535)
    public String getEventDesc() {
        return eventDesc;
    }

    /**
     * @param eventDesc The eventDesc to set.
     */
    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    /**
     * @return Returns the operTime.
     */
    @Column
    public Date getOperTime() {
        return operTime;
    }

    /**
     * @param operTime The operTime to set.
     */
    public void setOperTime(Date operTime) {
        this.operTime = operTime;
    }

    /**
     * @return Returns the operUser.
     */
    @Column(name = "operUserId")
    public Long getOperUser() {
        return operUser;
    }

    /**
     * @param operUser The operUser to set.
     */
    public void setOperUser(Long operUser) {
        this.operUser = operUser;
    }

    /**
     * @return Getter for remark.
     */
    @Column(length = 100)
    public String getRemark() {
        return remark;
    }

    /**
     * @param remark Setter for remark.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * @return Getter for studentId.
     */
    @Column(length = 20)    
    public long getStudentId() {
        return studentId;
    }

    /**
     * @param studentId Setter for studentId.
     */
    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

}
