/*
 * Loads three lookup lists from the database: accounting subjects, exam subjects and sections.
 * Each method runs one fixed, parameterless SELECT and walks the whole ResultSet in an anonymous
 * ResultSetExtractor, building one model object per row. Values are read by column position, and
 * no method writes or caches anything.
 */
package com.taldalor.exam.dao.impl;

import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.subject.KjSubject;
import com.taldalor.exam.dao.ExamMetaDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Each method gets its JdbcTemplate from the JdbcDaoSupport base, so a DataSource or JdbcTemplate
 * must be set before any call.
 */
public class JdbcExamMetaDao extends JdbcDaoSupport implements ExamMetaDao {

    @Override
    public List<KjSubject> findKjSubject() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT id,name FROM tbl_kj_subject");
        // Columns are read by index, so they must stay in SELECT order: id is 1 and name is 2.
        // With no ORDER BY, row order is whatever the database returns.
        return getJdbcTemplate().query(sb.toString(), new ResultSetExtractor<List<KjSubject>>() {
            @Override
            public List<KjSubject> extractData(ResultSet rs) throws SQLException,
                    DataAccessException {
                List<KjSubject> kjSubjects = new ArrayList<KjSubject>();
                while (rs.next()) {
                    KjSubject kjSubject = new KjSubject();
                    // JDBC getInt returns 0 for a SQL NULL id, so a null id becomes 0 rather than
                    // failing.
                    kjSubject.setId(rs.getInt(1));
                    kjSubject.setName(rs.getString(2));
                    kjSubjects.add(kjSubject);
                }
                // An empty table gives an empty list, not null.
                return kjSubjects;
            }
        });
    }

    @Override
    public List<ExamSubject> getAllExamSubject() {
        return this.getJdbcTemplate().query(
                "SELECT subjectId,subjectName,subjectNum FROM tbl_examsubject",
                new ResultSetExtractor<List<ExamSubject>>() {

                    @Override
                    public List<ExamSubject> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        // The capacity of 3 is only the starting size, and the list grows past it
                        // as rows are added.
                        List<ExamSubject> subjects = new ArrayList<ExamSubject>(3);
                        while (rs.next()) {
                            ExamSubject subject = new ExamSubject();
                            // The indexes follow the SELECT: subjectId is 1, subjectName is 2 and
                            // subjectNum is 3.
                            subject.setSubjectId(rs.getLong(1));
                            subject.setSubjectName(rs.getString(2));
                            subject.setSubjectNum(rs.getString(3));
                            subjects.add(subject);
                        }
                        return subjects;
                    }
                });
    }

    @Override
    public List<Section> getAllSection() {
        return this.getJdbcTemplate().query(
                "SELECT s.subjectId,s.sectionId,s.sectionName FROM tbl_section s",
                new ResultSetExtractor<List<Section>>() {

                    @Override
                    public List<Section> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<Section> sections = new ArrayList<Section>(3);
                        while (rs.next()) {
                            Section section = new Section();
                            // Each section keeps the subjectId column, the same field
                            // getAllExamSubject reads, so the two result lists can be matched on
                            // it.
                            section.setSubjectId(rs.getLong(1));
                            section.setSectionId(rs.getLong(2));
                            section.setSectionName(rs.getString(3));
                            sections.add(section);
                        }
                        return sections;
                    }
                });
    }
}
