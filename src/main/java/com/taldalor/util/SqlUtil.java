/*
 * Returns fixed SQL text for two queries: a system parameter lookup and an exam grade lookup by
 * certificate id.
 */
package com.taldalor.util;

/**
* 此类用于获取业务提供的SQL语句
*/
public class SqlUtil {

    /**
     * 获取分数显示的参数的SQL语句
     * @return 分数显示的参数的SQL语句
     */
    public static String getScoreShowParamBackSql() {
        // The "1=1" condition does not change which rows match.
        return "SELECT paramValue FROM tbl_system_parameter WHERE 1=1 AND paramCode='SCORE_NO_SHOW'";
    }

    /**
     * 获取技能考级成绩SQL
     * @return 技能考级成绩SQL语句
     */
    public static String getSkillExamGradeByCertIdSql() {
        // The capacity of 300 only presizes the buffer and does not limit the query length.
        StringBuffer sb = new StringBuffer(300);
        sb.append("SELECT c.examGrade FROM tbl_studentexaminfo b ");
        sb.append(" INNER JOIN tbl_exampaperanswer c ON  c.examineeId =b.examineeId ");
        sb.append("INNER JOIN tbl_examStudent a ON a.studentId=b.studentId");
        // The certId filter is the literal text '#', not a JDBC ? parameter, and subjectId is
        // fixed at 3.
        sb.append(" where b.subjectId=3 and a.certId='#'");
        return sb.toString();
    }
}
