/*
 * Stores one upgrade record per row of tbl_version_admin: the admin ID that upgraded, the
 * question-bank version it reached, who ran it and when. All columns are declared on the getters.
 * The key comes from Hibernate's generator, and the time is kept as text rather than as a Date
 * column.
 */
package com.taldalor.eams.nopaper.model.version;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 管理员（考试终端）题库升级记录，由中心服务器在终端升级成功后写入（VersionRemote.updateAdminVersion）。
 */
@Entity
@Table(name = "tbl_version_admin")
public class VersionAdmin implements Serializable {

    private static final long serialVersionUID = -3711584127963720459L;

    private long versionAdminId;

    // 升级的终端管理员ID
    private String adminId;

    // 升级到的题库版本号
    private long versionId;

    private String operator;

    // 升级时间，格式 yyyy-MM-dd HH:mm:ss
    private String versionDate;

    public VersionAdmin() {
        super();
    }

    /**
     * GenerationType.AUTO leaves the key strategy to the Hibernate dialect, so leave
     * versionAdminId unset on a new record and read it back after the save.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "versionAdminId", unique = true, nullable = false)
    public long getVersionAdminId() {
        return versionAdminId;
    }

    public void setVersionAdminId(long versionAdminId) {
        this.versionAdminId = versionAdminId;
    }

    @Column(name = "adminId")
    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    /**
     * versionId is mapped as a plain number, not as a relation, so loading this record loads no
     * version object.
     */
    @Column(name = "versionId")
    public long getVersionId() {
        return versionId;
    }

    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }

    @Column(name = "operator")
    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Because the value is text, ordering by this column compares characters; the fixed yyyy-MM-dd
     * HH:mm:ss layout keeps that order chronological, for example 2-digit months make 09 sort
     * before 10.
     */
    @Column(name = "versionDate")
    public String getVersionDate() {
        return versionDate;
    }

    public void setVersionDate(String versionDate) {
        this.versionDate = versionDate;
    }

}
