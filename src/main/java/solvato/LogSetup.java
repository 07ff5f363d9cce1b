package solvato;

import java.io.File;
import java.util.logging.Logger;

import com.solvato.preferences.SystemPreferences;

/**
 * Where the program logs: two rotating log files (see <code>/res/system/loggerconf_default.ini</code>),
 * their backups from the previous start, and the error log that takes standard error.
 */
public final class LogSetup {

    public static Logger logger = Logger.getLogger(LogSetup.class.getName());

    private static LogSetup instance;

    private LogSetup() {
    }

    /**
     * Holds no state; every path below is static.
     */
    public static synchronized LogSetup getInstance() {
        if (instance == null) {
            instance = new LogSetup();
        }
        return instance;
    }

    public static String getPrimaryLogPath() {
        return SystemPreferences.getUMUserDirectory() + File.separator + "log0.txt";
    }

    public static String getSecondaryLogPath() {
        return SystemPreferences.getUMUserDirectory() + File.separator + "log1.txt";
    }

    /**
     * @return the backup of a log, e.g. <code>log0.txt</code> gives <code>log0_backup.txt</code>
     */
    public static File getBackupPath(String logPath) {
        // A path without ".txt" comes back unchanged.
        return new File(logPath.replace(".txt", "_backup.txt"));
    }

    public static File getErrorLogFile() {
        // Kept beside log0.txt and log1.txt in the user directory.
        return new File(SystemPreferences.getUMUserDirectory(), "errorlog.txt");
    }
}
