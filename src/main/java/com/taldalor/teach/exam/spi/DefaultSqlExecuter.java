/*
 * Runs a SQL query expected to yield one integer through the JdbcTemplate supplied by
 * JdbcDaoSupport, with OneIntegerExtractor reading the result.
 */
package com.taldalor.teach.exam.spi;

import com.taldalor.spring.jdbc.OneIntegerExtractor;
import com.taldalor.teach.exam.SqlExecuter;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class DefaultSqlExecuter extends JdbcDaoSupport implements SqlExecuter {

    @Override
    public int queryForInt(String sql, PreparedStatementSetter pss) {
        JdbcTemplate template = getJdbcTemplate();
        // With no setter the SQL runs as given; otherwise pss binds its parameters first.
        if (pss == null) {
            return (Integer) template.query(sql, (ResultSetExtractor) OneIntegerExtractor.get());
        }
        return (Integer) template.query(sql, pss, (ResultSetExtractor) OneIntegerExtractor.get());
    }

}
