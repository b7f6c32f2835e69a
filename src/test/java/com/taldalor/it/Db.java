/*
 * Opens a new JDBC connection to the MySQL database nopaperexam for every call, taking the port
 * from the exam home's mysql50/my.ini, and runs parameterized updates and single-value queries on
 * it. Both update and one connect, bind their arguments in order as parameters 1..n, run the
 * statement and close the connection in a finally block, so calls share no connection or
 * transaction. count is built on one and reads that value as a Number.
 */
package com.taldalor.it;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The test's view of database nopaperexam, on the port of the exam home's mysql50/my.ini.
 */
public final class Db {

    private Db() {
    }

    public static Connection connect() throws SQLException, IOException {
        // The exam home comes from the system property exam.home and defaults to the relative
        // folder home. The ini is read as a Java properties file, so only key=value lines count,
        // and the last port line in the file wins.
        File ini = new File(System.getProperty("exam.home", "home"), "mysql50/my.ini");
        Properties p = new Properties();
        InputStream in = new FileInputStream(ini);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        // If the ini has no port key, getProperty returns null and trim throws a
        // NullPointerException before any connection is tried.
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + p.getProperty("port").trim()
                + "/nopaperexam?useSSL=false&allowPublicKeyRetrieval=true&characterEncoding=UTF-8", "nopaper", "nopaper");
    }

    /** Runs an update with parameters; returns the row count. */
    public static int update(String sql, Object... args) throws Exception {
        Connection c = connect();
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps.executeUpdate();
        } finally {
            c.close();
        }
    }

    /** The first column of the first row, or null. */
    public static Object one(String sql, Object... args) throws Exception {
        Connection c = connect();
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ResultSet rs = ps.executeQuery();
            // Only the first column of the first row is read. Any further rows are ignored, and an
            // empty result gives null.
            return rs.next() ? rs.getObject(1) : null;
        } finally {
            c.close();
        }
    }

    /** A count(*) style query as a long. */
    public static long count(String sql, Object... args) throws Exception {
        Object o = one(sql, args);
        // An empty result counts as 0. The tests also use this to read a single id, for example
        // SELECT examDateId gives that id as a long; a non-numeric column would fail the cast.
        return o == null ? 0 : ((Number) o).longValue();
    }
}
