/*
 * Persists the terminal's own history of question-bank versions in tbl_version_local, one row per
 * online upgrade or import. Each row holds the server version number it reached, when and by whom,
 * and how the update arrived. barId travels only in memory, as a @Transient property, so a
 * progress bar can be tied to the running update without touching the table.
 */
package com.taldalor.eams.nopaper.model.version;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 本地题库版本记录（考试终端端）。每次在线升级或导入题库都新增一条记录，versionLocalId 最大的一条即当前版本。
 */
@Entity
@Table(name = "tbl_version_local")
public class VersionLocal implements Serializable {

    private static final long serialVersionUID = 2460927147302839751L;

    private long versionLocalId;

    // 对应服务器端的题库版本号，0 表示尚无版本
    private long versionId;

    private String versionName;

    // 升级时间，格式 yyyy-MM-dd HH:mm:ss
    private String versionDate;

    // 管理员ID
    private String adminId;

    private String operator;

    // 更新方式：online-在线升级，offline-导入题库
    private String updateType;

    // 进度条ID，不入库
    private String barId;

    public VersionLocal() {
        super();
    }

    /**
     * GenerationType.AUTO lets Hibernate choose how keys are produced, so new rows are saved with
     * versionLocalId left unset and the generated value is read afterwards.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "versionLocalId", unique = true, nullable = false)
    public long getVersionLocalId() {
        return versionLocalId;
    }

    public void setVersionLocalId(long versionLocalId) {
        this.versionLocalId = versionLocalId;
    }

    /**
     * Stored as a plain column with no mapped relation, so loading a history row never loads a
     * server-side version object.
     */
    @Column(name = "versionId")
    public long getVersionId() {
        return versionId;
    }

    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }

    @Column(name = "versionName")
    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Column(name = "versionDate")
    public String getVersionDate() {
        return versionDate;
    }

    public void setVersionDate(String versionDate) {
        this.versionDate = versionDate;
    }

    @Column(name = "adminId")
    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    @Column(name = "operator")
    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * The column takes any string; online and offline are the values the field is meant to hold,
     * and other text is stored unchanged.
     */
    @Column(name = "updateType")
    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    @Transient
    public String getBarId() {
        return barId;
    }

    public void setBarId(String barId) {
        this.barId = barId;
    }

}
