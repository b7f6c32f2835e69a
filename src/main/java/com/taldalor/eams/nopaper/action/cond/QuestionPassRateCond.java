/*
 * Filters questions by subject and pass-rate band, offering two SQL forms built from the same
 * settings. getCondSql returns a clause with the q and s aliases and an optional page limit, to be
 * appended to another query. genSql returns a complete count over st_question. Either text is then
 * filled by setValues, which binds subject, lower rate, upper rate and, when paging is on, offset
 * and row count, in the order the placeholders appear.
 */
package com.taldalor.eams.nopaper.action.cond;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementSetter;

/**
 * 试题通过率分段统计条件
 */
public class QuestionPassRateCond implements PreparedStatementSetter {
    /**
     * 科目ID
     */
    private long subjectId = 0;
    /**
     * 通过率下限
     */
    private double fromPassRate = 0;
    /**
     * 通过率上限
     */
    private double toPassRate = 0;
    /**
     * 包含相等
     */
    private boolean includeEQ = true;
    /**
     * 页号
     */
    private int pageIdx;
    /**
     * 页大小
     */
    private int pageSize;

    /**
     * One binder serves both SQL forms. For subjectId 3, fromPassRate 0.5 and pageIdx 0, it sets 3
     * at index 1 and 0.5 at index 2 and binds nothing else.
     */
    public void setValues(PreparedStatement ps) throws SQLException {
        int idx = 1;

        if (subjectId > 0) {
            ps.setLong(idx++, subjectId);
        }

        if (fromPassRate > 0) {
            ps.setDouble(idx++, fromPassRate);
        }

        if (toPassRate > 0) {
            ps.setDouble(idx++, toPassRate);
        }

        // pageIdx and pageSize come from the most recent getCondSql call; genSql clears pageIdx. Paging is
        // one-based: pageIdx 3 with pageSize 20 binds offset 40 and row count 20.
        if (pageIdx > 0) {
            ps.setInt(idx++, (pageIdx - 1) * pageSize);
            ps.setInt(idx++, pageSize);
        }
        
        return;
    }

    /**
     * 获取查询条件子句(含where及分页)
     * @param pageIdx 页号
     * @param pageSize 页大小
     * @return SQL子句
     */
    public String getCondSql(int pageIdx, int pageSize) {
        // Both values are kept in fields because setValues reads them there later, not from these
        // parameters.
        this.pageIdx = pageIdx;
        this.pageSize = pageSize;

        StringBuilder sb = new StringBuilder(128);
        // The builder starts empty, so a length of 0 means no condition yet and the first one
        // opens with " where". With no filters and no paging, the result is an empty string.
        int begin = 0;

        if (subjectId > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            sb.append(" (q.subjectId=?)");
        }

        if (fromPassRate > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            // includeEQ switches both bounds together. With 0.6 and 0.8 as bounds, true keeps 0.6
            // <= passRate <= 0.8, while false keeps only rates strictly between them.
            if (includeEQ) {
                sb.append(" (s.passRate>=?)");
            } else {
                sb.append(" (s.passRate>?)");
            }
        }

        if (toPassRate > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            if (includeEQ) {
                sb.append(" (s.passRate<=?)");
            } else {
                sb.append(" (s.passRate<?)");
            }
        }

        // 分页参数只在 pageIdx > 0 时绑定
        if (pageIdx > 0) {
            // The limit goes after every condition, matching setValues, which binds the offset and
            // row count last.
            sb.append(" limit ?,?");
        }

        return sb.toString();
    }

    /**
     * This count uses no paging and no aliases, so it clears the stored pageIdx and setValues
     * binds no limit values afterwards.
     */
    public String genSql() {
        this.pageIdx = 0;
        String table = "st_question";
        StringBuilder sb = new StringBuilder(128);

        String col = "count(*)";

        sb.append("select ").append(col).append(" from ").append(table);

        // Here begin is the length after the FROM part, not 0 as in getCondSql, because this
        // builder already holds the select.
        int begin = sb.length();

        if (subjectId > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            sb.append(" (subjectId=?)");
        }

        if (fromPassRate > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            if (includeEQ) {
                sb.append(" (passRate>=?)");
            } else {
                sb.append(" (passRate>?)");
            }
        }

        if (toPassRate > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            if (includeEQ) {
                sb.append(" (passRate<=?)");
            } else {
                sb.append(" (passRate<?)");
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

    public boolean isIncludeEQ() {
        return includeEQ;
    }

    public void setIncludeEQ(boolean includeEQ) {
        this.includeEQ = includeEQ;
    }

    public double getFromPassRate() {
        return fromPassRate;
    }

    public void setFromPassRate(double fromPassRate) {
        this.fromPassRate = fromPassRate;
    }

    public double getToPassRate() {
        return toPassRate;
    }

    public void setToPassRate(double toPassRate) {
        this.toPassRate = toPassRate;
    }
}
