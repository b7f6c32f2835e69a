/*
 * Counts top-level questions in tbl_question within a use-count band, optionally for one subject.
 * genSql and setValues follow the same order (subject, lower bound, upper bound), so each
 * placeholder gets its value. A value of zero or below drops its condition.
 */
package com.taldalor.eams.nopaper.action.cond;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementSetter;

/**
 * 试题使用次数分段统计条件
 */
public class QuestionSectCond implements PreparedStatementSetter {
    /**
     * 科目ID
     */
    private long subjectId = 0;
    /**
     * 使用次数下限
     */
    private int fromUseCount = 0;
    /**
     * 使用次数上限
     */
    private int toUseCount = 0;
    /**
     * 包含相等
     */
    private boolean includeEQ = true;

    /**
     * For subjectId 0, fromUseCount 5 and toUseCount 10, only two values are bound: 5 at index 1
     * and 10 at index 2.
     */
    public void setValues(PreparedStatement ps) throws SQLException {
        int idx = 1;

        if (subjectId > 0) {
            ps.setLong(idx++, subjectId);
        }

        if (fromUseCount > 0) {
            ps.setInt(idx++, fromUseCount);
        }

        if (toUseCount > 0) {
            ps.setInt(idx++, toUseCount);
        }

        return;
    }

    public String genSql() {
        StringBuilder sb = new StringBuilder(128);

        // The base query already has a WHERE clause, so each optional condition is simply joined
        // with " and".
        sb.append("select count(*) from tbl_question where parentId is null");
        if (subjectId > 0) {
            sb.append(" and");
            sb.append(" (subjectId=?)");
        }

        if (fromUseCount > 0) {
            sb.append(" and");
            // includeEQ switches both bounds together. With bounds 3 and 10, true counts 3 <=
            // useCount <= 10, while false counts 3 < useCount < 10.
            if (includeEQ) {
                sb.append(" (useCount>=?)");
            } else {
                sb.append(" (useCount>?)");
            }
        }

        if (toUseCount > 0) {
            sb.append(" and");
            if (includeEQ) {
                sb.append(" (useCount<=?)");
            } else {
                sb.append(" (useCount<?)");
            }
        }

        return sb.toString();
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public int getFromUseCount() {
        return fromUseCount;
    }

    public void setFromUseCount(int fromUseCount) {
        this.fromUseCount = fromUseCount;
    }

    public int getToUseCount() {
        return toUseCount;
    }

    public void setToUseCount(int toUseCount) {
        this.toUseCount = toUseCount;
    }

    public boolean isIncludeEQ() {
        return includeEQ;
    }

    public void setIncludeEQ(boolean includeEQ) {
        this.includeEQ = includeEQ;
    }
}
