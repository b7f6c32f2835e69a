/*
 * JPA entity that keeps a snapshot copy of one SelectOption in tbl_version_questionOption. The
 * SelectOption constructor copies the letter, type, content, answer flag and source option id,
 * while the row gets its own generated key. The link to its VersionQuestion is the
 * versionQuestionId join column, which is declared on VersionQuestion.getOptions and has no field
 * here. Saving or removing the parent cascades to these rows.
 */
package com.taldalor.eams.nopaper.model.version;

import com.taldalor.eams.nopaper.model.question.SelectOption;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tbl_version_questionOption")
public class VersionQuestionOption implements Serializable {

    private static final long serialVersionUID = -2677582679802067891L;

    private long versionOptionId;

    /**
     * Id of the source SelectOption; it is not unique, so several snapshots can refer to the same
     * option.
     */
    private long optionId;

    private String optionLetter;

    private String optionType;

    private String optionContent;

    private boolean isAnswer;

    public VersionQuestionOption() {
        super();
    }

    /**
     * option must not be null. Everything except the generated key is copied, so versionOptionId
     * stays 0 until the row is inserted.
     */
    public VersionQuestionOption(SelectOption option) {
        super();
        this.optionId=option.getOptionId();
        this.optionLetter=option.getOptionLetter();
       this.isAnswer=option.getIsAnswer();
       this.optionContent=option.getOptionContent();
       this.optionType=option.getOptionType();
    }

    public void setOptionId(long optionId) {
        this.optionId = optionId;
    }

    /**
     * Generated on insert, separately from the copied optionId.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "versionOptionId", unique = true, nullable = false)
    public long getVersionOptionId() {
        return versionOptionId;
    }

    public void setVersionOptionId(long versionOptionId) {
        this.versionOptionId = versionOptionId;
    }

    @Column(name = "optionId")
    public long getOptionId() {
        return optionId;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    @Column(name = "optionContent", length = 500, nullable = true)
    public String getOptionContent() {
        return optionContent;
    }

    @Column(name = "optionLetter", length = 10)
    public String getOptionLetter() {
        return optionLetter;
    }

    public void setOptionLetter(String optionLetter) {
        this.optionLetter = optionLetter;
    }

    @Column(name = "optionType", length = 20)
    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    @Column(name = "isAnswer")
    public boolean getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(boolean isAnswer) {
        this.isAnswer = isAnswer;
    }

}
