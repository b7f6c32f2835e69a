/*
 * Counts rows of tbl_studentexam_history at or above a pass grade, optionally limited to a
 * subject, a time window and a room number. genSql and setValues test the same fields in the same
 * order, so each placeholder receives its intended value. A field that is zero or below, null or
 * empty drops its condition, and with no fields set every record is counted.
 */
package com.taldalor.eams.nopaper.action.cond;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import org.springframework.jdbc.core.PreparedStatementSetter;

/**
 * 历史考试记录及格统计条件
 */
public class PassRateCond implements PreparedStatementSetter {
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
     * 及格线
     */
    private double passGrade = 0;
    /**
     * 考场号
     */
    private String roomNo;

    /**
     * Binds subjectId, passGrade, beginTime, endTime and roomNo in that order, skipping inactive
     * ones. With only passGrade 60 and a room number set, 60.0 goes to index 1 and the room number
     * to index 2.
     */
    @Override
    public void setValues(PreparedStatement ps) throws SQLException {
        int idx = 1;

        if (subjectId > 0) {
            ps.setLong(idx++, subjectId);
        }

        if (passGrade > 0) {
            ps.setDouble(idx++, passGrade);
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
    }

    public String genSql() {
        String table = "tbl_studentexam_history";
        StringBuilder sb = new StringBuilder(128);

        String col = "count(*)";

        sb.append("select ").append(col).append(" from ").append(table);

        // Conditions start after this length. While it is unchanged, the next condition is joined
        // with " where"; after that, with " and".
        int begin = sb.length();

        if (subjectId > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            sb.append(" (subjectId=?)");
        }

        if (passGrade > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            // Only a lower bound is written, and it is inclusive. With passGrade 60, a grade of
            // exactly 60 counts as passed. A passGrade of 0 or below removes the condition, so the
            // count covers every grade.
            sb.append(" (hisGrade>=?)");
        }

        if (beginTime != null) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            // The window includes both beginTime and endTime.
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

    public double getPassGrade() {
        return passGrade;
    }

    public void setPassGrade(double passGrade) {
        this.passGrade = passGrade;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }
}
