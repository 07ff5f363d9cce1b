/*
 * Keeps one lazily opened JDBC connection to the file-archive HSQLDB database behind a
 * synchronized singleton. getConnection opens it on first use, in the archive directory current at
 * that moment. close shuts it and drops the singleton, so the next getInstance yields a fresh
 * connector that reopens, possibly in a changed directory.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the one connection to the embedded HSQLDB file database of the file archive, in the
 * current file-archive directory.
 */
public final class DatabaseConnector {

    static DatabaseConnector instance;
    private final Logger logger = Logger.getLogger(getClass().getName());
    private Connection connection;

    public static synchronized DatabaseConnector getInstance() {
        if (instance == null) {
            instance = new DatabaseConnector();
        }
        return instance;
    }

    public synchronized Connection getConnection() {
        if (connection == null) {
            File dir = SystemPreferences.getInstance().getCurrentFileArchiveDirectory();
            try {
                Class.forName("org.hsqldb.jdbcDriver");
                connection = DriverManager.getConnection("jdbc:hsqldb:file:" + new File(dir, "filearchive").getAbsolutePath(), "sa", "");
            } catch (Exception e) {
                // A failed open is only logged: the connection stays null, this call returns null,
                // and the next call tries again.
                logger.log(Level.SEVERE, "Couldn't open the filearchive database in " + dir, e);
            }
        }
        return connection;
    }

    /**
     * Closes the connection; the next getInstance opens a new one.
     */
    static synchronized void close() {
        if (instance != null && instance.connection != null) {
            try {
                instance.connection.close();
            } catch (SQLException e) {
                instance.logger.log(Level.WARNING, "", e);
            }
        }
        // Cleared even when closing failed, so the old connection is never handed out again.
        instance = null;
    }
}
