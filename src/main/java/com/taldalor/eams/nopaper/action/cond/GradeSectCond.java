/*
 * Counts rows of tbl_studentexam_history for one grade band, with optional filters on subject,
 * grade range, record time and room number. genSql adds a placeholder for each active filter, and
 * setValues binds values in exactly that order. Any new condition must therefore be added to both
 * methods at the same position. A number of zero or below, a null date or an empty string turns a
 * filter off.
 */
package com.taldalor.eams.nopaper.action.cond;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import org.springframework.jdbc.core.PreparedStatementSetter;

/**
 * 历史考试记录成绩分段统计条件
 */
public class GradeSectCond implements PreparedStatementSetter {

    /**
     * 开始时间
     */
    private Date beginTime;
    /**
     * 结束时间
     */
    private Date endTime;
    /**
     * 科目ID
     */
    private long subjectId = 0;
    /**
     * 成绩下限
     */
    private double fromGrade = 0;
    /**
     * 成绩上限
     */
    private double toGrade = 0;
    /**
     * 考场号
     */
    private String roomNo;

    /**
     * Each value takes the next index only when its filter is active. For fromGrade 60 and toGrade
     * 70 with nothing else set, 60.0 goes to index 1 and 70.0 to index 2. Dates are sent as
     * Timestamps with the same millisecond value.
     */
    public void setValues(PreparedStatement ps) throws SQLException {
        int idx = 1;

        if (subjectId > 0) {
            ps.setLong(idx++, subjectId);
        }

        if (fromGrade > 0) {
            ps.setDouble(idx++, fromGrade);
        }

        if (toGrade > 0) {
            ps.setDouble(idx++, toGrade);
        }

        if (beginTime != null) {
            ps.setTimestamp(idx++, new java.sql.Timestamp(beginTime
                    .getTime()));
        }

        if (endTime != null) {
            ps.setTimestamp(idx++, new java.sql.Timestamp(endTime.getTime()));
        }

        if (roomNo != null && roomNo.length() > 0) {
            ps.setString(idx++, roomNo);
        }

        return;
    }

    public String genSql() {
        String table = "tbl_studentexam_history";
        StringBuilder sb = new StringBuilder(128);

        String col = "count(*)";

        sb.append("select ").append(col).append(" from ").append(table);

        // If the builder is still this long, no condition has been written yet, so the next one
        // starts with " where" instead of " and".
        int begin = sb.length();

        if (subjectId > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            sb.append(" (subjectId=?)");
        }

        if (fromGrade > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            // The lower bound is inclusive and the upper one exclusive. So fromGrade 60 with
            // toGrade 70 counts 60 <= hisGrade < 70, and a grade of exactly 70 falls only in the
            // next band. A lower bound of 0 adds no condition at all.
            sb.append(" (hisGrade>=?)");
        }

        if (toGrade > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            sb.append(" (hisGrade<?)");
        }

        if (beginTime != null) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            // Both time limits are inclusive.
            sb.append(" (hisTime>=?)");
        }

        if (endTime != null) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            sb.append(" (hisTime<=?)");
        }

        if (roomNo != null && roomNo.length() > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            sb.append(" (roomNo=?)");
        }

        return sb.toString();
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public double getFromGrade() {
        return fromGrade;
    }

    public void setFromGrade(double fromGrade) {
        this.fromGrade = fromGrade;
    }

    public double getToGrade() {
        return toGrade;
    }

    public void setToGrade(double toGrade) {
        this.toGrade = toGrade;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }
}
