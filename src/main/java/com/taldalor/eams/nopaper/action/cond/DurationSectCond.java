/*
 * Counts rows of tbl_studentexam_history for one band of a time-taken breakdown, with optional
 * filters on subject, duration range, record time and room number. genSql writes one placeholder
 * per active filter, and setValues binds the values in the same order, so the two methods must
 * keep the same conditions in the same sequence. A number of zero or below, a null date or an
 * empty room number turns that filter off. With nothing set, every row is counted.
 */
package com.taldalor.eams.nopaper.action.cond;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import org.springframework.jdbc.core.PreparedStatementSetter;

/**
 * 历史考试记录时间分段统计条件
 */
public class DurationSectCond implements PreparedStatementSetter {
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
     * 开始时间段
     */
    private int fromDuration = 0;
    /**
     * 结束时间段
     */
    private int toDuration = 0;
    /**
     * 考场号
     */
    private String roomNo;

    /**
     * Binds in the order subjectId, fromDuration, toDuration, beginTime, endTime, roomNo, skipping
     * whatever genSql skipped. For subjectId 4 and toDuration 60 alone, 4 goes to index 1 and 60
     * to index 2. Dates are passed as java.sql.Timestamp built from their millisecond value, so
     * the time of day is kept.
     */
    @Override
    public void setValues(PreparedStatement ps) throws SQLException {
        int idx = 1;

        if (subjectId > 0) {
            ps.setLong(idx++, subjectId);
        }

        if (fromDuration > 0) {
            ps.setInt(idx++, fromDuration);
        }

        if (toDuration > 0) {
            ps.setInt(idx++, toDuration);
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

        // The length right after the FROM part marks where conditions start. If the builder has
        // not grown, the next condition opens with " where"; otherwise it opens with " and".
        int begin = sb.length();

        if (subjectId > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            sb.append(" (subjectId=?)");
        }

        if (fromDuration > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            // The band includes its lower bound and excludes its upper one. So fromDuration 30
            // with toDuration 60 counts 30 <= useDuration < 60, and bands sharing an edge never
            // count the same row twice.
            sb.append(" (useDuration>=?)");
        }

        if (toDuration > 0) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            sb.append(" (useDuration<?)");
        }

        if (beginTime != null) {
            if (sb.length() == begin) {
                sb.append(" where");
            } else {
                sb.append(" and");
            }
            // The time window includes both beginTime and endTime.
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

    public int getFromDuration() {
        return fromDuration;
    }

    public void setFromDuration(int fromDuration) {
        this.fromDuration = fromDuration;
    }

    public int getToDuration() {
        return toDuration;
    }

    public void setToDuration(int toDuration) {
        this.toDuration = toDuration;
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
