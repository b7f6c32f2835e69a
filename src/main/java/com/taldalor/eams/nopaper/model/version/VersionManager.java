/*
 * Describes one packaged question-bank version on the central server, mapped to
 * tbl_version_manager, together with the questions packed into it. The questions list is an owned
 * one-to-many collection that is saved and deleted with the version and loaded lazily. barId and
 * fileName are @Transient working values for the packaging step: a progress-bar id and the path of
 * the built package file. Because the object crosses RMI, it and everything reachable from it must
 * serialize, including the questions once they are loaded.
 */
package com.taldalor.eams.nopaper.model.version;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 题库版本（中心服务器端）。一个版本打包若干 VersionQuestion，经 RMI（VersionRemote）下发给考试终端，
 * 因此必须可序列化。
 */
@Entity
@Table(name = "tbl_version_manager")
public class VersionManager implements Serializable {

    /**
     * A fixed serialVersionUID lets the server and the terminal deserialize each other's objects
     * over RMI as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -5296170381283064714L;

    // 版本号，0 表示未保存（查询时表示不按版本号过滤）
    private long versionId;

    private String versionName;

    // 版本日期，文本形式
    private String versionDate;

    private String operator;

    /**
     * Starts empty, so a new version can take questions straight away.
     */
    private List<VersionQuestion> questions = new ArrayList<VersionQuestion>();

    // 进度条ID，不入库
    private String barId;

    // 生成的题库包文件路径，不入库
    private String fileName;

    public VersionManager() {
        super();
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "versionId", unique = true, nullable = false)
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

    @Column(name = "operator")
    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * The questions belong to this version: CascadeType.ALL saves and deletes them with it. The
     * versionId join column lives in tbl_version_question. Fetching is lazy, so read the list
     * while the session is open.
     */
    @OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY)
    @JoinColumn(name = "versionId")
    public List<VersionQuestion> getQuestions() {
        // Returns the live list, not a copy, so questions added to it are saved with the version
        // through the cascade.
        return questions;
    }

    /**
     * With no orphanRemoval set, a question dropped from the new list is not deleted; Hibernate
     * only clears its versionId column.
     */
    public void setQuestions(List<VersionQuestion> questions) {
        this.questions = questions;
    }

    @Transient
    public String getBarId() {
        return barId;
    }

    public void setBarId(String barId) {
        this.barId = barId;
    }

    /**
     * fileName is set in memory after the package is built and is never stored, so a version
     * reloaded from the database has it null.
     */
    @Transient
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
