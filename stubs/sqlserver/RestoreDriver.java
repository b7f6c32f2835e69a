/*
 * Stand-in for the Microsoft SQL Server that holds the Kingdee KIS account databases, which can't run here.
 * A JDBC driver (URL jdbc:standin:sqlserver, named in sqlserver.properties) whose statements run the one command
 * the program sends: RESTORE DATABASE name FROM DISK='backup' WITH ..., MOVE 'logical' TO 'file', ..., REPLACE.
 * The backup file lists its logical files, one a line; each MOVE must name one of them and writes its file as a
 * copy of the backup. A database that exists already is refused unless REPLACE is given. Paths may use '\'.
 */
package sqlserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestoreDriver implements Driver {

    private static final String PREFIX = "jdbc:standin:sqlserver";

    private static final Pattern RESTORE = Pattern.compile(
            "\\s*RESTORE\\s+DATABASE\\s+(\\w+)\\s+FROM\\s+DISK\\s*=\\s*'([^']*)'(.*)", Pattern.CASE_INSENSITIVE);

    private static final Pattern MOVE = Pattern.compile("MOVE\\s*'([^']*)'\\s*TO\\s*'([^']*)'", Pattern.CASE_INSENSITIVE);

    /** The databases restored so far. */
    private static final List<String> DATABASES = new ArrayList<String>();

    static {
        try {
            DriverManager.registerDriver(new RestoreDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        final boolean[] closed = { false };
        return (Connection) proxy(Connection.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] args) throws Throwable {
                if (m.getName().equals("createStatement")) {
                    final boolean[] done = { false };
                    return proxy(Statement.class, new InvocationHandler() {
                        public Object invoke(Object p, Method m, Object[] args) throws Throwable {
                            if (m.getName().equals("execute") || m.getName().equals("executeUpdate")) {
                                // Any SQL other than the RESTORE form is refused with "Incorrect
                                // syntax", and it still runs after close(); a real SQL Server
                                // connection runs any T-SQL, and a closed JDBC statement throws.
                                restore((String) args[0]);
                                return m.getReturnType() == boolean.class ? (Object) Boolean.FALSE : (Object) 0;
                            }
                            return closing(m, done);
                        }
                    });
                }
                return closing(m, closed);
            }
        });
    }

    private static Object proxy(Class<?> type, InvocationHandler h) {
        return Proxy.newProxyInstance(RestoreDriver.class.getClassLoader(), new Class<?>[] { type }, h);
    }

    /** close and isClosed; nothing else is called. */
    private static Object closing(Method m, boolean[] closed) throws SQLException {
        if (m.getName().equals("close")) {
            closed[0] = true;
            return null;
        }
        if (m.getName().equals("isClosed")) {
            return closed[0];
        }
        // Every other Connection or Statement method, such as setAutoCommit, prepareStatement or
        // executeQuery, throws here, where a real driver supports them.
        throw new SQLFeatureNotSupportedException(m.getName());
    }

    static void restore(String sql) throws Exception {
        Matcher r = RESTORE.matcher(sql);
        if (!r.matches()) {
            throw new SQLException("Incorrect syntax: " + sql);
        }
        String name = r.group(1);
        File backup = new File(r.group(2).replace('\\', '/'));
        if (!backup.isFile()) {
            throw new SQLException("Cannot open backup device '" + r.group(2) + "'.");
        }
        List<String> logical = new ArrayList<String>();
        BufferedReader in = new BufferedReader(new FileReader(backup));
        try {
            for (String line; (line = in.readLine()) != null;) {
                if (line.trim().length() > 0) {
                    logical.add(line.trim());
                }
            }
        } finally {
            in.close();
        }
        synchronized (DATABASES) {
            if (DATABASES.contains(name) && !r.group(3).toUpperCase().contains("REPLACE")) {
                throw new SQLException("The database '" + name + "' already exists. Use WITH REPLACE.");
            }
            Matcher m = MOVE.matcher(r.group(3));
            while (m.find()) {
                if (!logical.contains(m.group(1))) {
                    throw new SQLException("'" + m.group(1) + "' is not a file of database '" + name + "'.");
                }
                // Each MOVE target becomes a copy of the backup file itself, and DATABASES lives
                // only in this JVM, whereas SQL Server writes the restored data files and keeps
                // its databases across restarts.
                Files.copy(backup.toPath(), new File(m.group(2).replace('\\', '/')).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            if (!DATABASES.contains(name)) {
                DATABASES.add(name);
            }
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
