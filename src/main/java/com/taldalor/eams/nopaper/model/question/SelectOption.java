/*
 * JPA entity for one lettered choice of a select question, stored in tbl_selectOption. The mapping
 * annotations sit on the getters, so JPA reads and writes the entity through its getter/setter
 * pairs rather than its fields. The isAnswer flag marks a correct choice, and SingleSelectQuestion
 * scans an option list for it. VersionQuestionOption copies every field of an option into a
 * separate snapshot table.
 */
package com.taldalor.eams.nopaper.model.question;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The questionType column of tbl_selectOption is not mapped: JdbcQuestionDao writes the
 * question's type code there, and Hibernate leaves it empty.
 */
@Entity
@Table(name = "tbl_selectOption")
public class SelectOption implements Serializable {

    private static final long serialVersionUID = -1331467774956787784L;

    private long optionId;

    private String optionLetter;

    private String optionType;

    private String optionContent;

    /**
     * True for a correct choice; SingleSelectQuestion.getSingleAnswer picks an option from its
     * list by this flag.
     */
    private boolean isAnswer;

    public SelectOption() {
        super();
    }

    /**
     * Sets an explicit id, for example for an option already stored; isAnswer keeps its default of
     * false.
     */
    public SelectOption(long optionId, String optionLetter, String optionType, String optionContent) {
        super();
        this.optionId = optionId;
        this.optionLetter = optionLetter;
        this.optionType = optionType;
        this.optionContent = optionContent;
    }

    /**
     * The id stays 0 until the entity is inserted and the generated key is assigned.
     */
    public SelectOption(String optionLetter, String optionType, String optionContent) {
        super();
        this.optionLetter = optionLetter;
        this.optionType = optionType;
        this.optionContent = optionContent;
        this.isAnswer = false;
    }

    public SelectOption(String optionLetter, String optionType, String optionContent, boolean isAnswer) {
        super();
        this.optionLetter = optionLetter;
        this.optionType = optionType;
        this.optionContent = optionContent;
        this.isAnswer = isAnswer;
    }

    public void setOptionId(long optionId) {
        this.optionId = optionId;
    }

    /**
     * The key is generated on insert; a new option reports 0 here until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "optionId", unique = true, nullable = false)
    public long getOptionId() {
        return optionId;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    /**
     * The column holds up to 500 characters and may be null.
     */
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

    /**
     * The getter is named getIsAnswer, so the bean property is "isAnswer" and pairs with
     * setIsAnswer below.
     */
    @Column(name = "isAnswer")
    public boolean getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(boolean isAnswer) {
        this.isAnswer = isAnswer;
    }

}
