/*
 * Counts top-level questions (rows whose parentId is null) in tbl_question, optionally narrowed by
 * subject, chapter and section. genSql and setValues test the same three fields in the same order,
 * so each placeholder gets the value meant for it. A value of zero or below leaves its filter out.
 */
package com.taldalor.eams.nopaper.action.cond;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementSetter;

/**
 * 章节使用统计条件
 */
public class ChapterStatCond implements PreparedStatementSetter {
    private long subjectId;
    private long chapterId;
    private long sectionId;

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * Binds only the ids that genSql turned into placeholders, numbering from 1. With subjectId 2,
     * chapterId 0 and sectionId 9, it binds 2 at index 1 and 9 at index 2.
     */
    @Override
    public void setValues(PreparedStatement ps) throws SQLException {
        int i = 1;
        if (subjectId > 0) {
            ps.setLong(i++, subjectId);
        }

        if (chapterId > 0) {
            ps.setLong(i++, chapterId);
        }

        if (sectionId > 0) {
            ps.setLong(i++, sectionId);
        }
    }

    public String genSql() {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT count(*) FROM tbl_question WHERE parentId IS NULL ");

        if (subjectId > 0) {
            sb.append(" and subjectId=?");
        }

        // A chapter filter keeps questions whose section belongs to that chapter, through a
        // subquery on tbl_section. If sectionId is also set, both conditions apply together.
        if (chapterId > 0) {
            sb.append(" and sectionId IN (SELECT sectionId FROM tbl_section WHERE chapterId=?)");
        }

        if (sectionId > 0) {
            sb.append(" and sectionId=?");
        }

        return sb.toString();
    }
}
