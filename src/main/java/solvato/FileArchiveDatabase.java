/*
 * Keeps the application's music archive in an embedded SQL database through one shared connection:
 * tracks, the group tree they are filed under, cue points, loop ranges, play-history sessions and
 * a key/value system table. The singleton constructor loads every SQL text from an XML properties
 * resource. It then calls ensureSchema, which creates, upgrades or keeps the tables by comparing
 * the stored fa_version with 2.3.9, and finally prepares the reusable statements that most other
 * methods execute. Group rows become TreeGroup objects in two ways: one at a time by id, with
 * parents resolved recursively, or all at once through reload, which rebuilds the in-memory tree
 * and a parallel GroupNode tree. After shutdown has set the closed flag, many read and write
 * methods return early without touching the database.
 */
package solvato;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public final class FileArchiveDatabase
{
    /**
     * Shared instance, created lazily by getInstance. It is public and not final, so other code
     * can read the field directly instead of going through getInstance.
     */
    public static FileArchiveDatabase instance;
    /**
     * Connection used by every method. Several methods fetch it again from the connector before
     * they work. The prepared-statement fields stay bound to whichever connection was current when
     * prepareStatements or the method that reassigned them ran.
     */
    Connection connection;
    private Logger logger;
    private DatabaseConnector connector;
    private LocalizedStrings localizer;
    /**
     * In-memory root of the group tree, made by getRootGroup with no parent. reload clears and
     * refills its children, and addSubgroup attaches new children to whatever parent it is given.
     */
    TreeGroup rootGroup;
    /**
     * Prepared in prepareStatements and used by addDefaultGroups. addSubgroup reassigns this field
     * to a statement of its own on every call and closes that statement in its finally block.
     */
    private PreparedStatement insertGroupStatement;
    private PreparedStatement deleteGroupStatement;
    private PreparedStatement updateGroupStatement;
    private PreparedStatement updatePlayHistorySessionStatement;
    private PreparedStatement selectGroupsByParentStatement;
    private PreparedStatement selectUserGroupsByParentStatement;
    private PreparedStatement insertFileStatement;

    private PreparedStatement deleteFileFromGroupStatement;
    private PreparedStatement clearGroupStatement;

    private PreparedStatement updateFileStatement;

    private PreparedStatement selectGroupByIdStatement;
    private PreparedStatement deleteCuePointsStatement;

    private PreparedStatement deleteFilesStatement;
    private PreparedStatement deleteGroupsStatement;

    /**
     * SQL texts read from the properties resource in the constructor. A key that is absent from
     * the resource leaves its field null.
     */
    private String createPlayHistoryFileSql;
    private String createPlayHistorySessionSql;
    private String createGroupSql;

    private String createFileSql;
    private String createCuePointSql;
    private String createLoopRangeSql;

    /**
     * Properties loaded from the SQL resource. prepareStatements reads more keys from it directly,
     * and runUpgradeScript looks up UPGRADE_<version> in it.
     */
    public Properties sqlProperties;
    private PreparedStatement deleteCuePointsByFileStatement;
    private PreparedStatement deleteFileFromPlaylistsStatement;
    private String createSystemSql;
    private String createFileGroupSql;
    private String createFileViewSql;
    private String dropCuePointSql;
    private String getAllPlayHistorySessionsSql;
    private String dropFileSql;
    private String dropFileGroupSql;
    private String dropFileViewSql;
    private String dropGroupSql;

    private String insertSystemVersionSql;
    private String updateSystemSql;

    private String removeSystemSql;
    private PreparedStatement insertFileGroupStatement;
    private String insertGroupSql;
    private String insertPlayHistorySessionSql;
    private String insertPlayHistoryFileSql;
    private String getPlayHistorySessionByIdSql;
    private String removeGroupsByParentSql;
    private PreparedStatement updateFileHitsStatement;
    private PreparedStatement updateFileReplayGainStatement;
    private PreparedStatement updateFileBpmStatement;
    private PreparedStatement deleteFileStatement;
    private String dropPlaylistSql;
    private String dropSystemSql;
    private String dropPlayHistorySessionSql;

    private String dropPlayHistoryFileSql;
    private PreparedStatement deleteFileGroupsStatement;

    private PreparedStatement deleteFilesFromGroupStatement;
    private PreparedStatement checkConsistencyStatement;

    private PreparedStatement resetHitsStatement;
    private PreparedStatement deleteFileFromAllGroupsStatement;

    /**
     * Set by shutdown before it sends the shutdown command, and set back to false if that command
     * throws. Read through isClosed, and directly by addFileToHistory, getPlayHistoryFiles and
     * updateFileHits.
     */
    boolean closed = false;

    private PreparedStatement deleteLoopRangesStatement;
    private PreparedStatement deleteLoopRangesByFileStatement;

    /**
     * Both history insert fields are assigned a fresh statement on each call of addFileToHistory
     * or addPlayHistorySession, and that statement is closed before the call returns.
     */
    private PreparedStatement insertHistoryFileStatement;
    private PreparedStatement insertHistorySessionStatement;

    private String getPlayHistoryFilesForSessionSql;
    private String getPlayHistoryFilesOrderedSql;
    private String clearPlayHistoryFileSql;
    private String clearPlayHistorySessionSql;
    private String removeHistorySessionByIdSql;
    private PreparedStatement getAllPlayHistorySessionsStatement;
    private PreparedStatement getPlayHistoryFilesStatement;
    private PreparedStatement clearPlayHistoryFilesStatement;
    private PreparedStatement clearPlayHistorySessionsStatement;
    private PreparedStatement getPlayHistorySessionByIdStatement;
    private PreparedStatement getPlayHistoryFilesOrderedStatement;
    private PreparedStatement removeHistorySessionStatement;
    private PreparedStatement removePlayHistoryFilesStatement;
    private PreparedStatement selectAllPlayHistoryFilesStatement;
    private PreparedStatement selectFileBySrcStatement;

    private String removeFilesWithoutGroupSql;
	/**
	 * Map from a parent group key to the list of TreeGroup children read with that parent key. It
	 * is rebuilt from scratch on every reload.
	 */
	HashMap groupsByParent;
	/**
	 * Root of the GroupNode tree that mirrors rootGroup. buildTree sets searchResultsNode and
	 * unsortedNode while it walks, and leaves them unchanged when the tree lacks those groups.
	 */
	GroupNode rootTreeNode;
	GroupNode searchResultsNode;
	GroupNode unsortedNode;


    /**
     * Lazily creates the single instance. The method is synchronized, so two threads racing at
     * startup build only one. The first call runs the whole constructor, which may show a dialog
     * or end the process.
     */
    public static synchronized FileArchiveDatabase getInstance()
    {
        if (null == instance)
        {
            instance = new FileArchiveDatabase();
        }
        return instance;
    }

    /**
     * The order matters: the root group first, then the SQL texts, then ensureSchema, which needs
     * both, and last the format setting on the ready database.
     */
    private FileArchiveDatabase()
    {
        logger = Logger.getLogger(this.getClass().getName());
        connector = DatabaseConnector.getInstance();
        localizer = LocalizedStrings.getInstance();
        // Built before the schema check because addDefaultGroups, reached through ensureSchema on
        // a fresh database, uses rootGroup's key as the parent of the three default groups.
        getRootGroup();
        InputStream inputStream = null;
        sqlProperties = new Properties();
        try
        {
            // Loaded from the classpath. getResourceAsStream returns null when the resource is
            // absent, and that null is passed on to loadProperties as it is.
            inputStream = getClass().getResourceAsStream("/res/system/filearchive_db_sql.xml");
            try
            {
                // Any exception from loadProperties is fatal. It is logged, shown over the splash
                // screen, and the process exits with status 0 before any schema work starts.
                ActivationKeys.getInstance().loadProperties(sqlProperties, inputStream);
            }
            catch (Exception ex)
            {
                logger.log(Level.WARNING, "Couldn't read filearchive because of a fatal system error (#001)", ex);
                String msg = "Couldn't read filearchive because of a fatal system error (#001). Please contact our support";
                MessageBox.showError(SplashScreen.getInstance(), msg, "Fatal Error");
                System.exit(0);
            }
            if (inputStream != null)
            {
                inputStream.close();
            }
            // Every SQL text is copied into its own field here. createTables, dropOldTables,
            // runUpgradeScript and prepareStatements later read these fields, not the properties.
            removeFilesWithoutGroupSql = sqlProperties.getProperty("REMOVE_FILES_WITHOUT_GROUP");
            dropPlaylistSql = sqlProperties.getProperty("DROP_PLAYLIST");
            dropSystemSql = sqlProperties.getProperty("DROP_FA_SYSTEM");
            createSystemSql = sqlProperties.getProperty("CREATE_FA_SYSTEM");
            createGroupSql = sqlProperties.getProperty("CREATE_FA_GROUP");
            createCuePointSql = sqlProperties.getProperty("CREATE_FA_CUEPOINT");
            createLoopRangeSql = sqlProperties.getProperty("CREATE_FA_LOOP_RANGE");
            createFileSql = sqlProperties.getProperty("CREATE_FA_FILE");
            createFileGroupSql = sqlProperties.getProperty("CREATE_FA_FILE_GROUP");
            createFileViewSql = sqlProperties.getProperty("CREATE_FA_FILE_VIEW");
            sqlProperties.getProperty("TRIGGER_REMOVE_FA_FILE");
            sqlProperties.getProperty("TRIGGER_REMOVE_FA_GROUP");
            dropCuePointSql = sqlProperties.getProperty("DROP_FA_CUE_POINT");
            dropFileSql = sqlProperties.getProperty("DROP_FA_FILE");
            dropFileGroupSql = sqlProperties.getProperty("DROP_FA_FILE_GROUP");
            dropFileViewSql = sqlProperties.getProperty("DROP_FA_FILE_VIEW");
            dropGroupSql = sqlProperties.getProperty("DROP_FA_GROUP");
            insertGroupSql = sqlProperties.getProperty("INSERT_FA_GROUP");
            insertSystemVersionSql = sqlProperties.getProperty("INSERT_FA_SYSTEM_FA_VERSION");
            updateSystemSql = sqlProperties.getProperty("UPDATE_FA_SYSTEM");

            removeSystemSql = sqlProperties.getProperty("REMOVE_FA_SYSTEM");

            dropPlayHistorySessionSql = sqlProperties.getProperty("DROP_PH_SESSION");
            dropPlayHistoryFileSql = sqlProperties.getProperty("DROP_PH_FILE");
            createPlayHistorySessionSql = sqlProperties.getProperty("CREATE_PH_SESSION");
            createPlayHistoryFileSql = sqlProperties.getProperty("CREATE_PH_FILE");
            insertPlayHistorySessionSql = sqlProperties.getProperty("INSERT_PH_SESSION");
            insertPlayHistoryFileSql = sqlProperties.getProperty("INSERT_PH_FILE");
            getAllPlayHistorySessionsSql = sqlProperties.getProperty("GET_ALL_PH_SESSIONS");
            getPlayHistoryFilesForSessionSql = sqlProperties.getProperty("GET_ALL_PH_FILES_FOR_SESSION");
            clearPlayHistoryFileSql = sqlProperties.getProperty("CLEAR_PH_FILE");
            clearPlayHistorySessionSql = sqlProperties.getProperty("CLEAR_PH_SESSION");
            getPlayHistorySessionByIdSql = sqlProperties.getProperty("GET_PH_SESSION_BY_ID");
            getPlayHistoryFilesOrderedSql = sqlProperties.getProperty("GET_ALL_PH_FILES_FOR_SESSION_ORDER_BY_DATE_ASC");
            removeHistorySessionByIdSql = sqlProperties.getProperty("REMOVE_PH_SESSION_BY_ID");
            removeGroupsByParentSql = sqlProperties.getProperty("REMOVE_FA_GROUPS_BY_PARENT_GROUP_ID");
        }
        catch (IOException ex)
        {
            logger.log(Level.WARNING, "", ex);
        }
        // Runs only after all SQL fields are filled, because createTables, upgrades and
        // prepareStatements read them.
        ensureSchema();

        // Engine-specific setting, sent once after the schema is in place. A failure is only
        // logged and construction still completes.
        final String sql = " SET SCRIPTFORMAT BINARY";

        Statement statement = null;
        // Fetched again from the connector, so the statement runs on the connection the connector
        // currently hands out.
        connection = connector.getConnection();
        try
        {
            statement = connection.createStatement();
            statement.executeUpdate(sql);
            statement.close();
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Creates the root lazily and then always returns the same object. The key and the constructor
     * argument both come from GroupKind.ROOT. The root has no database row of its own here; group
     * rows point at its key as their parent_id.
     */
    public final TreeGroup getRootGroup()
    {
        if (rootGroup == null)
        {
            rootGroup = new TreeGroup(GroupKind.ROOT.getValue());
            rootGroup.setKey(GroupKind.ROOT.getValue());
            rootGroup.setParent(null);
        }
        return rootGroup;
    }

    /**
     * The returned flag reflects only whether a connection was obtained and switched to
     * auto-commit. Table checks, upgrades and statement preparation run afterwards regardless of
     * that flag.
     */
    public final boolean ensureSchema()
    {
        boolean ok = false;
        connection = connector.getConnection();
        try
        {
            if (connection != null)
            {
                // Auto-commit is switched on here. runUpgradeScript turns it off only while a
                // script runs and then restores the value it found.
                connection.setAutoCommit(true);
                ok = true;
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }

        // tablesMissing() returns true when at least one table is missing. So this
        // branch covers a fresh or damaged database. There, a stored version that differs from the
        // current one leads to an upgrade, and anything else leads to dropping and recreating
        // every table.
        if (tablesMissing())
        {
            final String outdatedVersion;
            if ((outdatedVersion = getOutdatedVersion()) != null)
            {
                upgradeDatabase(outdatedVersion);
            }
            else
            {
                createTables();
            }
        }
        else
        {
            // All four probed tables exist. Only a stored version that differs from 2.3.9 triggers
            // an upgrade. A matching version, or none that can be read, keeps the data untouched.
            final String outdatedVersion;
            if ((outdatedVersion = getOutdatedVersion()) != null)
            {
                upgradeDatabase(outdatedVersion);
            }
        }
        // Runs after any create or upgrade, so the statements are prepared against the final
        // tables. On a fresh database createTables has already prepared them once, and this second
        // pass replaces those fields.
        prepareStatements();
        return ok;
    }

    /**
     * Returns true when one of the file archive tables is missing.
     */
    private boolean tablesMissing()
    {
        Statement statement = null;
        boolean tableMissing = false;

        try
        {
            // If the statement can't be created, tableMissing stays false, so the caller treats
            // the schema as present.
            statement = connection.createStatement();
        }
        catch (Exception ex)
        {
            logger.log(Level.WARNING, "DB Error", ex);
        }

        if (statement != null)
        {
            try
            {
                // The selects run in order and the first failure skips the rest, so one missing
                // table, or any other SQL error, gives true. Only these four tables are probed;
                // the system and play-history tables are not.
                statement.execute("SELECT * FROM FA_GROUP");
                statement.execute("SELECT * FROM FA_FILE");
                statement.execute("SELECT * FROM FA_CUE_POINT");
                statement.execute("SELECT * FROM FA_LOOP_RANGE");
            }
            catch (SQLException e)
            {
                logger.info("There are some tables missing...Maybe it's the first use of database.");
                tableMissing = true;
            }
            finally
            {
                if (statement != null)
                {
                    try
                    {
                        statement.close();
                    }
                    catch (SQLException e)
                    {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
        }
        else
        {
            logger.warning("DB error!");
        }

        return tableMissing;
    }

    /**
     * Drops everything, then creates the system table, groups, files, file-group links, the file
     * view, cue points, loop ranges and the two history tables, in that order. It then prepares
     * the statements and inserts the default groups. Because `success &= runSql(...)` evaluates
     * runSql before the if test, every create still runs after an earlier step has failed. Only
     * the log lines and storeFaVersion inside the ifs are skipped once success is false.
     */
    private boolean createTables()
    {
        // success starts from dropOldTables's result, which depends on the last drop alone.
        boolean success = dropOldTables();
        try
        {
            // storeFaVersion runs only while success is still true, which requires the earlier
            // drop step to have reported success and this create to have succeeded.
            if (success &= runSql(createSystemSql))
            {
                logger.info("DB-Table FA_SYSTEM created.");
                storeFaVersion();
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "DB-Table FA_SYSTEM couldn't be created!", e);
            success = false;
        }

        try
        {
            if (success &= runSql(createGroupSql))
            {
                logger.info("DB-Table fa_group created.");
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "DB-Table fa_group couldn't be created!", e);
            success = false;
        }

        try
        {
            success &= runSql(createFileSql);
            logger.info("DB-Table fa_file created.");
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "DB-Table fa_file couldn't be created!", e);
            success = false;
        }

        try
        {
            success &= runSql(createFileGroupSql);
            logger.info("DB-Table fa_file_group created.");
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "DB-Table fa_file_group couldn't be created!", e);
            success = false;
        }

        try
        {
            success &= runSql(createFileViewSql);
            logger.info("DB-View FA_FILE_VIEW created.");
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "DB-View FA_FILE_VIEW couldn't be created!", e);
            success = false;
        }

        try
        {
            success &= runSql(createCuePointSql);
            logger.info("DB-Table fa_cue_point created.");
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "DB-Table fa_cue_point couldn't be created!", e);
            success = false;
        }

        try
        {
            success &= runSql(createLoopRangeSql);
            logger.info("DB-Table fa_loop_range created.");
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "DB-Table fa_loop_range couldn't be created!", e);
            success = false;
        }

        try
        {
            if (success &= runSql(createPlayHistorySessionSql))
            {
                logger.info("DB-Table PH_SESSION created.");
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "DB-Table PH_SESSION couldn't be created!", e);
            success = false;
        }

        try
        {
            if (success &= runSql(createPlayHistoryFileSql))
            {
                logger.info("DB-Table PH_FILE created.");
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "DB-Table PH_FILE couldn't be created!", e);
            success = false;
        }
        // Must run before addDefaultGroups, which executes insertGroupStatement. Without this call
        // that field would still be null on a fresh database.
        prepareStatements();
        addDefaultGroups();
        return success;
    }

    /**
     * Drops cue points before files, and drops the file view and the file-group links before the
     * files and groups. Each drop has its own catch, so a table that doesn't exist, as on a fresh
     * database, is logged and the next drop still runs. Only the PH_FILE drop decides the returned
     * value.
     */
    private boolean dropOldTables()
    {
        boolean success = true;

        try
        {
            runSqlSynchronized(dropSystemSql);
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Db-Table FAC_SYSTEM could not be removed.", e);
        }
        try
        {
            runSqlSynchronized(dropPlaylistSql);
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Db-Table PLAYLIST could not be removed.", e);
        }
        try
        {
            runSqlSynchronized(dropCuePointSql);
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Db-Table fa_cue_point could not be removed.", e);
        }
        try
        {
            runSqlSynchronized(dropFileViewSql);
            logger.info("DB-View FA_FILE_VIEW removed.");
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "DB-View FA_FILE_VIEW could not be removed.", e);
        }
        try
        {
            runSqlSynchronized(dropFileGroupSql);
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "DB-Table FA_FILE_GROUP could not be removed.", e);
        }
        try
        {
            runSqlSynchronized(dropFileSql);
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Db-Table fa_file could not be removed.", e);
        }
        try
        {
            runSqlSynchronized(dropGroupSql);
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Db-Table fa_group could not be removed.", e);
        }
        try
        {
            runSqlSynchronized(dropPlayHistorySessionSql);
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Db-Table PH_SESSION could not be removed.", e);
        }
        try
        {
            success = runSqlSynchronized(dropPlayHistoryFileSql);
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Db-Table PH_FILE could not be removed.", e);
            success = false;
        }
        return success;
    }

    /**
     * runSql is itself synchronized on the same object, so this wrapper takes the same lock again
     * and adds no other locking.
     */
    private synchronized boolean runSqlSynchronized(String sql) throws SQLException
    {
        return runSql(sql);
    }

    /**
     * Writes the key fa_version with the value 2.3.9 through the INSERT_FA_SYSTEM_FA_VERSION text,
     * whose two parameters are key, then value. getOutdatedVersion and upgradeDatabase compare
     * against the same literal, so all three must change together when the schema version moves.
     */
    private boolean storeFaVersion()
    {
        boolean success = true;

        PreparedStatement statement = null;
        try
        {
            statement = connection.prepareStatement(insertSystemVersionSql);
            statement.setString(1, "fa_version");
            statement.setString(2, "2.3.9");
            int ret = statement.executeUpdate();

            // Zero inserted rows counts as failure, the same as an exception.
            if (ret <= 0)
            {
                logger.warning("Couldn't store fa-version 2.3.9 in table FA_SYSTEM");
                success = false;
            }

            statement.close();
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            success = false;
        }

        return success;
    }

    /**
     * Executes one statement text on a throwaway Statement. A -1 from executeUpdate is logged and
     * reported as failure. Any count of zero or more, including the zero that DDL gives, is
     * success. An SQLException is passed on to the caller, which logs it.
     */
    private synchronized boolean runSql(String sql) throws SQLException
    {
        boolean success = true;

        Statement statement = connection.createStatement();
        int ret = statement.executeUpdate(sql);
        if (ret == -1)
        {
            logger.warning("db error : " + sql);
            success = false;
        }

        statement.close();

        return success;
    }

    /**
     * Inserts the search-results, play-history and unsorted groups under the root. Each row gets
     * its GroupKind value as id, its GroupKind name, the root key as parent, the theme group
     * colour as text and a null tag. Only a failed unsorted insert sets success to false; the
     * other two inserts just log.
     */
    private boolean addDefaultGroups()
    {
        boolean success = true;

        try
        {
            // The connection field is refreshed here, but insertGroupStatement remains bound to
            // the connection it was prepared on.
            connection = connector.getConnection();

            insertGroupStatement.clearParameters();
            insertGroupStatement.setString(1, GroupKind.SEARCH_RESULTS.getValue());
            insertGroupStatement.setString(2, GroupKind.SEARCH_RESULTS.getName());
            insertGroupStatement.setString(3, rootGroup.getKey());
            insertGroupStatement.setString(4, ColorUtil.toColorString(Theme.groupColor, false));
            // Parameter order is id, name, parent id, colour, tag, the same order addSubgroup
            // binds.
            insertGroupStatement.setString(5, null);

            if (insertGroupStatement.executeUpdate() != -1)
            {
                logger.info("Add group 'Search' to root");
            }
            else
            {
                logger.warning("Couldn't add group 'Search' to root");
            }

            insertGroupStatement.clearParameters();
            insertGroupStatement.setString(1, GroupKind.PLAY_HISTORY.getValue());
            insertGroupStatement.setString(2, GroupKind.PLAY_HISTORY.getName());
            insertGroupStatement.setString(3, rootGroup.getKey());
            insertGroupStatement.setString(4, ColorUtil.toColorString(Theme.groupColor, false));
            insertGroupStatement.setString(5, null);

            if (insertGroupStatement.executeUpdate() != -1)
            {
                logger.info("Add group 'Play history' to root");
            }
            else
            {
                logger.warning("Couldn't add group 'Play history' to root");
            }

            insertGroupStatement.clearParameters();
            insertGroupStatement.setString(1, GroupKind.UNSORTED.getValue());
            insertGroupStatement.setString(2, GroupKind.UNSORTED.getName());
            insertGroupStatement.setString(3, rootGroup.getKey());
            insertGroupStatement.setString(4, ColorUtil.toColorString(Theme.groupColor, false));
            insertGroupStatement.setString(5, null);

            if (insertGroupStatement.executeUpdate() != -1)
            {
                logger.info("Add group 'Unsorted' to root");
            }
            else
            {
                success = false;
                logger.warning("Couldn't add group 'Unsorted' to root");
            }
            // One commit covers all three inserts.
            connection.commit();
        }
        catch (SQLException e)
        {
            success = false;
            logger.log(Level.WARNING, "Couldn't add group 'Unsorted' or 'Search' to root", e);
        }

        return success;
    }

    /**
     * Returns the stored version only when it exists and differs from 2.3.9. A missing row, an
     * unreadable FA_SYSTEM table and the current version all give null. Example: a stored "2.3.8"
     * returns "2.3.8", which leads to an upgrade; a stored "2.3.9" returns null.
     */
    private String getOutdatedVersion()
    {
        String version = null;
        if ((version = readFaVersion()) != null)
        {
            if (!version.equals("2.3.9"))
            {
                return version;
            }
            else
            {
                return null;
            }
        }

        return null;
    }

    private String readFaVersion()
    {
        String key = "fa_version";
        // The key is a fixed literal, so building the query by concatenation embeds no caller
        // input.
        String sql = "SELECT value FROM FA_SYSTEM WHERE key='" + key + "'";
        String faVersion = null;

        connection = connector.getConnection();
        Statement statement = null;
        ResultSet rs = null;

        try
        {
            statement = connection.createStatement();
            // read from db
            rs = statement.executeQuery(sql);
            if (rs.next())
            {
                faVersion = rs.getString("value");
            }
        }
        catch (SQLException e)
        {
            // An SQLException here, for example from an absent FA_SYSTEM table, is logged at INFO
            // only and the version stays null.
            logger.log(Level.INFO, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (statement != null)
            {
                try
                {
                    statement.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return faVersion;
    }

    /**
     * Asks the user first. Any answer but Yes ends the program through the splash screen and
     * leaves the schema untouched. If the script fails, it shows an error, flushes the error log
     * when System.err is an ErrorPrintStream, and exits with status 0. On success it returns, and
     * ensureSchema goes on to prepare statements.
     */
    private void upgradeDatabase(String outdatedVersion)
    {
        String dialogTitle = localizer.getString("general/dialogs/jdialog[@id='db_update']/title");
        String dialogMsg = localizer.getString("general/dialogs/jdialog[@id='db_update']/message");
        int result = MessageBox.showChoice(DialogUtils.getParentFrame(), dialogMsg, dialogTitle, JOptionPane.YES_NO_OPTION);

        if (result != JOptionPane.YES_OPTION)
        {
            SplashScreen.getInstance().exit();
            // This return is reached only if SplashScreen.exit hands control back.
            return;
        }
        logger.info("Old FileArchive verson " + outdatedVersion + ". Upgrade FileArchive to 2.3.9");

        boolean success = runUpgradeScript(outdatedVersion);

        if (!success)
        {
            String errorTitle = localizer.getString("errors/jdialog[@id='db_update_error']/title");
            String errorMsg = localizer.getString("errors/jdialog[@id='db_update_error']/message");
            MessageBox.showMessageDialog(SplashScreen.getInstance(), errorMsg, errorTitle, JOptionPane.ERROR_MESSAGE);

            if(System.err instanceof ErrorPrintStream) {
                ((ErrorPrintStream) System.err).flushLog();
            }
            System.exit(0);
            return;
        }

        logger.info("FileArchive successfully upgraded from " + outdatedVersion + " to 2.3.9");
    }

    /**
     * Looks up UPGRADE_<version>, fills the placeholders, splits on ';' and executes each part. A
     * part beginning with executeUpgrade names another version whose script runs recursively, so
     * scripts can chain. Example: a script for 2.3.7 reading "ALTER ...;executeUpgrade=2.3.8" runs
     * the ALTER, then the whole UPGRADE_2.3.8 script. Because the split is on every ';', no
     * statement in a script can contain a semicolon inside a literal.
     */
    private boolean runUpgradeScript(String version)
    {
        boolean success = true;

        // A missing script returns false, which makes upgradeDatabase show its error and exit.
        String upgradeRoutine = sqlProperties.getProperty("UPGRADE_" + version);

        if (upgradeRoutine == null)
        {
            logger.warning("No upgrade script found for version " + version);
            return false;
        }

        // The {…} placeholders are filled from GroupKind and Theme, so scripts can create the
        // play-history group with the same id, parent, name and colour that addDefaultGroups uses.
        upgradeRoutine = upgradeRoutine.replaceAll("\\{fa_group_id\\}", GroupKind.PLAY_HISTORY.getValue());
        // replaceAll treats '$' and '\' in a replacement string as special, so the GroupKind names
        // and the colour text must not contain them.
        upgradeRoutine = upgradeRoutine.replaceAll("\\{fa_group_parent_id\\}", GroupKind.ROOT.getValue());
        upgradeRoutine = upgradeRoutine.replaceAll("\\{fa_group_played_songs\\}", GroupKind.PLAY_HISTORY.getName());
        upgradeRoutine = upgradeRoutine.replaceAll("\\{fa_group_fgcolor\\}", ColorUtil.toColorString(Theme.groupColor, false));

        String[] subqueries = upgradeRoutine.split(";");

        Statement statement = null;
        Savepoint savepoint = null;
        boolean autoCommit = true;
        try
        {
            // A savepoint is set before any statement runs. When anything fails, the work is
            // rolled back to it. Each recursive call sets its own savepoint under the same name.
            // Auto-commit is off meanwhile, else each statement would be committed at once. A
            // CREATE or DROP still commits on HSQLDB 1.8 and so ends the savepoint.
            autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            savepoint = connection.setSavepoint("sp1");
            statement = connection.createStatement();
            for (String subquery : subqueries)
            {
                // Parts of length zero, which split produces between two adjacent semicolons, are
                // skipped. Trailing empty parts are already dropped by split itself.
                if (subquery.length() <= 0)
                {
                    continue;
                }
                subquery = subquery.trim();
                if (subquery.startsWith("executeUpgrade"))
                {
                    // Everything after the first '=' is taken as the version. Example:
                    // "executeUpgrade=2.3.8" gives "2.3.8". With no '=', indexOf gives -1, the
                    // substring starts at 0, and the whole part is used as the version name.
                    int beginIndex = subquery.indexOf("=") + 1;
                    subquery = subquery.substring(beginIndex);
                    // The nested call reads auto-commit as already off, so it restores off, not
                    // on. On failure it rolls back to its own savepoint, and this level then sees
                    // false and rolls back to its savepoint as well.
                    success &= runUpgradeScript(subquery);
                }
                else
                {
                    int ret = statement.executeUpdate(subquery);
                    if (ret == -1)
                    {
                        logger.warning("db error : " + subquery);
                        success = false;
                    }
                    else
                    {
                        // ANDing with true leaves success as it was; only the -1 branch above
                        // changes it.
                        success = true & success;
                    }
                }
            }
        }
        catch (SQLException e)
        {
            success = false;
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            try
            {
                if (statement != null)
                {
                    statement.close();
                }
            }
            catch (SQLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            // The rollback happens only on failure. Successful work stays pending until
            // auto-commit is restored below.
            if (!success && savepoint != null)
            { // rollback
                try
                {
                    connection.rollback(savepoint);
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            try
            {
                // At the outermost level autoCommit was true. Per JDBC, switching auto-commit back
                // on in the middle of a transaction commits it, so a successful script is
                // committed here rather than by an explicit commit.
                connection.setAutoCommit(autoCommit);
            }
            catch (SQLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
        }
        return success;
    }

    /**
     * Prepares every reusable statement on the current connection, from fixed SQL or from keys in
     * sqlProperties. The first SQLException stops the sequence, leaves the remaining fields as
     * they were, prints and logs the error, and returns false.
     */
    private boolean prepareStatements()
    {
        boolean success = false;
        try
        {
            deleteCuePointsStatement = connection.prepareStatement("DELETE FROM FA_CUE_POINT");
            deleteLoopRangesStatement = connection.prepareStatement("DELETE FROM FA_LOOP_RANGE");
            deleteFilesStatement = connection.prepareStatement("DELETE FROM FA_FILE");
            deleteFileGroupsStatement = connection.prepareStatement("DELETE FROM FA_FILE_GROUP");
            // The three ids excluded here are the rows clearAllTables keeps when it empties the
            // group table.
            deleteGroupsStatement = connection.prepareStatement("DELETE FROM FA_GROUP WHERE id NOT IN ('0','1','2')");

            connection.prepareStatement("DELETE FROM fa_group");
            connection.prepareStatement("DELETE FROM fa_file");
            deleteFileFromGroupStatement = connection.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILE_FROM_GROUP"));
            deleteFileStatement = connection.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILE"));
            deleteFilesFromGroupStatement = connection.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILES_FROM_GROUP"));
            deleteGroupStatement = connection.prepareStatement("DELETE FROM FA_GROUP WHERE id=?");
            deleteFileFromAllGroupsStatement = connection.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILE_FROM_ALL_GROUPS"));

            selectGroupByIdStatement = connection.prepareStatement("SELECT * FROM fa_group WHERE id=?");
            selectGroupsByParentStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_GROUP_BY_PARENT_ID"));
            selectUserGroupsByParentStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_USER_GROUP_BY_PARENT_ID"));

            // Uses the text loaded in the constructor. addDefaultGroups depends on this field,
            // which is why createTables calls this method before inserting the default groups.
            insertGroupStatement = connection.prepareStatement(insertGroupSql);

            insertFileStatement = connection.prepareStatement(sqlProperties.getProperty("INSERT_FA_FILE"));

            insertFileGroupStatement = connection.prepareStatement(sqlProperties.getProperty("INSERT_FA_FILE_GROUP"));

            clearGroupStatement = connection.prepareStatement(sqlProperties.getProperty("CLEAR_FA_GROUP_BY_ID"));
            updateGroupStatement = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_GROUP"));
            updateFileStatement = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_FILE"));
            connection.prepareStatement("DELETE FROM FA_CUE_POINT WHERE fa_file_id=?");
            connection.prepareStatement("DELETE FROM FA_LOOP_RANGE WHERE fa_file_id=?");
            connection.prepareStatement(sqlProperties.getProperty("SELECT_FILES_BY_GROUP_ID_LIMIT"));
            // getFileBySrc runs this statement, with the path as its single parameter.
            selectFileBySrcStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_FA_FILE_BY_SRC_WITHOUT_GROUP"));
            connection.prepareStatement(sqlProperties.getProperty("SELECT_FA_FILE_BY_SRC"));
            connection.prepareStatement(sqlProperties.getProperty("SELECT_FILE_BY_ID"));
            deleteCuePointsByFileStatement = connection.prepareStatement("DELETE FROM FA_CUE_POINT WHERE fa_file_id=?");
            deleteLoopRangesByFileStatement = connection.prepareStatement("DELETE FROM FA_LOOP_RANGE WHERE fa_file_id=?");
            updateFileHitsStatement = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_FILE_HITS_AND_LENGTH"));
            updateFileReplayGainStatement = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_FILE_REPLAYGAIN"));
            updateFileBpmStatement = connection.prepareStatement(sqlProperties.getProperty("UPDATE_FA_FILE_BPM"));
            connection.prepareStatement("SELECT COUNT(fa_file_id) FROM FA_FILE_GROUP WHERE fa_file_id=? AND fa_group_ID !=?");
            checkConsistencyStatement = connection.prepareStatement(sqlProperties.getProperty("CHECK_CONSISTENCY"));
            resetHitsStatement = connection.prepareStatement(sqlProperties.getProperty("RESET_HITS"));
            insertHistoryFileStatement = connection.prepareStatement(insertPlayHistoryFileSql);
            // The history reads ask for forward-only, read-only result sets. The clear and remove
            // statements below ask for updatable ones, a setting that applies only to result sets
            // those statements might produce.
            getAllPlayHistorySessionsStatement =
                connection.prepareStatement(getAllPlayHistorySessionsSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            getPlayHistoryFilesStatement =
                connection.prepareStatement(getPlayHistoryFilesForSessionSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            getPlayHistoryFilesOrderedStatement =
                connection.prepareStatement(getPlayHistoryFilesOrderedSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            clearPlayHistorySessionsStatement =
                connection.prepareStatement(clearPlayHistorySessionSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            clearPlayHistoryFilesStatement =
                connection.prepareStatement(clearPlayHistoryFileSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            getPlayHistorySessionByIdStatement =
                connection.prepareStatement(getPlayHistorySessionByIdSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            removeHistorySessionStatement =
                connection.prepareStatement(removeHistorySessionByIdSql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            updatePlayHistorySessionStatement = connection.prepareStatement(sqlProperties.getProperty("UPDATE_PH_SESSION"));
            selectAllPlayHistoryFilesStatement = connection.prepareStatement(sqlProperties.getProperty("SELECT_ALL_FA_FILES_FROM_PLAYHISTORY"));
            removePlayHistoryFilesStatement = connection.prepareStatement(sqlProperties.getProperty("REMOVE_PH_FILES_BY_PH_SESSION_ID"));
            connection.prepareStatement(removeGroupsByParentSql);
            success = true;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            logger.log(Level.WARNING, "", e);
        }
        return success;
    }

    /**
     * First searches the root's in-memory children, which are present only after reload or
     * addSubgroup on the root. Otherwise it loads the group by id from the database, which builds
     * a new TreeGroup with its parent chain on each call and returns null when the row is absent.
     */
    public final TreeGroup getSearchResultsGroup()
    {
        TreeGroup group = null;

        // TreeGroup is iterated as its children here; the cast assumes it implements Iterable over
        // TreeGroup.
        for (TreeGroup g : (Iterable<TreeGroup>) rootGroup)
        {
            if (g.getKey().equals(GroupKind.SEARCH_RESULTS.getValue()))
            {

                group = g;
                break;
            }
        }

        if (group == null)
        {
            group = this.getGroupById(GroupKind.SEARCH_RESULTS.getValue());
        }

        return group;
    }

    /**
     * Null, the text "null" and the empty string all return null without a query. Otherwise the
     * first matching row is built with its full ancestor chain.
     */
    public final TreeGroup getGroupById(String id)
    {
        if (id == null || id.equals("null") || id.equals(""))
        {
            return null;
        }

        TreeGroup group = null;

        try
        {
            selectGroupByIdStatement.setString(1, id);
            ResultSet rs = selectGroupByIdStatement.executeQuery();

            if (rs.next())
            {
                // Passing null makes readGroupWithParent load the parent by id, which recurses up
                // through every ancestor. Each level executes selectGroupByIdStatement again, which
                // under JDBC closes the outer ResultSet rs, so readGroupWithParent reads every
                // column of rs before the recursion.
                group = readGroupWithParent(rs, null);
                return group;
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }

        return group;
    }

    /**
     * Copies one group row into a TreeGroup without resolving a parent object; only the parent_id
     * text is kept as parent key. reload links the groups afterwards through those keys. A column
     * error returns null.
     */
    private TreeGroup readGroup(ResultSet rs)
    {
        TreeGroup group = new TreeGroup();

        try
        {
            group.setKey(rs.getString("id"));
            group.setName(rs.getString("name"));
            group.setParentKey(rs.getString("parent_id"));
            group.setColorText(rs.getString("fgcolor"));
            group.setPath(rs.getString("path"));
            group.setTag(rs.getString("tag"));
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            group = null;
        }

        return group;
    }

    /**
     * With a parent given, as getSubgroups does while walking one level, the row is linked to that
     * object directly. With null, the parent is resolved: the root key maps to the shared
     * rootGroup, and any other id is loaded through getGroupById. This method never calls
     * setParentKey.
     */
    private TreeGroup readGroupWithParent(ResultSet rs, TreeGroup parentNode)
    {
        TreeGroup group = new TreeGroup();

        try
        {
            group.setKey(rs.getString("id"));
            group.setName(rs.getString("name"));
            group.setColorText(rs.getString("fgcolor"));
            group.setPath(rs.getString("path"));
            group.setTag(rs.getString("tag"));
            if (parentNode == null)
            {
                String parentId = rs.getString("parent_id");
                // Example: row B has parent_id "a", and row a has the root key as its parent.
                // getGroupById("a") reads row a, whose parent resolves to rootGroup, so the chain
                // is B → a → root. A null parent_id ends in getGroupById(null), which returns
                // null, so the group has no parent.
                group.setParent(rootGroup.getKey().equals(parentId) ? rootGroup : this.getGroupById(parentId));
            }
            else
            {
                group.setParent(parentNode);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            group = null;
        }

        return group;
    }

    ////////////////////////////////////////////
    // CUE POINTS
    ////////////////////////////////////////////
    public final boolean addCuePoint(Track track, int cueId, long cueTime)
    {
        // Upsert keyed on the pair (cue id, track unique id). An existing row gets its time
        // overwritten; otherwise a new row is inserted. The result is what the chosen helper
        // returns, and a failure of the lookup itself returns false.
        boolean success = false;
        // Each call prepares a new statement, closed with its result set at the end of the try.
        try (PreparedStatement ps = connection.prepareStatement("SELECT id FROM fa_cue_point WHERE  id=? AND fa_file_id=?"))
        {
            ps.setInt(1, cueId);
            ps.setString(2, track.getUniqueId());
            ResultSet rs = ps.executeQuery();

            if (rs.next())
            { // cue point exists -> overwrite
                success = updateCuePoint(track, cueId, cueTime);
            }
            else
            {
                success = insertCuePoint(track, cueId, cueTime);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't add cue point for file " + track, e);
        }

        return success;
    }

    /**
     * Changes only cuetime. The row is matched on both id and file id, so the same cue id on
     * another track is untouched. An update that matches zero rows still counts as success.
     */
    private boolean updateCuePoint(Track track, int cueId, long cueTime)
    {
        boolean success = false;

        // UPDATE
        try (PreparedStatement ps = connection.prepareStatement("UPDATE fa_cue_point SET cuetime=? WHERE  id=? AND fa_file_id=?"))
        {
            ps.setLong(1, cueTime);
            ps.setInt(2, cueId);
            ps.setString(3, track.getUniqueId());
            int ret = ps.executeUpdate();
            if (ret != -1)
            {
                logger.info("Cue Point " + cueId + "/" + cueTime + " modified for file " + track.getFile());
                success = true;
            }
            else
            {
                logger.warning("Couldn't modify cue point " + cueId + "/" + cueTime + " for file " + track);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't modify cue point " + cueId + "/" + cueTime + " for file " + track, e);
        }

        return success;
    }

    private boolean insertCuePoint(Track track, int cueId, long cueTime)
    {
        // The column list in the insert is id, cuetime, file id, which the three setters below
        // follow.
        boolean success = false;

        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO fa_cue_point (id,cuetime,fa_file_id) VALUES (?,?,?)"))
        {
            // INSERT
            ps.setInt(1, cueId);
            ps.setLong(2, cueTime);
            ps.setString(3, track.getUniqueId());
            int ret = ps.executeUpdate();
            if (ret != -1)
            {
                logger.info("Cue Point " + cueId + "/" + cueTime + " added to DB for file " + track.getFile());
                success = true;
            }
            else
            {
                logger.warning("Couldn't add cue point " + cueId + "/" + cueTime + " for file " + track);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't add cue point " + cueId + "/" + cueTime + " for file " + track, e);
        }

        return success;
    }

    /**
     * Inserts the track into FA_FILE and links it to the given group,
     * unless it already belongs to that group.
     */
    public final boolean insertFileIntoGroup(TreeGroup group, Track track)
    {
        // Returning here also skips the FA_FILE insert, so a track already linked to this group is
        // not written again and its stored fields are not refreshed.
        if (isFileInGroup(track, group))
        {
            return true;
        }

        boolean success = false;

        try
        {
            // Seventeen parameters, in the order the INSERT_FA_FILE text expects. updateFile binds
            // the same seventeen in the same order, then the id again for its WHERE clause.
            insertFileStatement.setString(1, track.getUniqueId());
            insertFileStatement.setString(2, track.getPath());
            insertFileStatement.setString(3, track.getGenre());
            insertFileStatement.setString(4, track.getTitle());
            insertFileStatement.setDouble(5, track.getRating());
            insertFileStatement.setString(6, track.getAlbum());
            insertFileStatement.setString(7, track.getComposer());
            insertFileStatement.setString(8, track.getArtist());
            insertFileStatement.setString(9, track.getSortArtist());
            insertFileStatement.setString(10, track.getComment());
            insertFileStatement.setLong(11, track.getDuration());
            insertFileStatement.setInt(12, track.getKind());
            insertFileStatement.setInt(13, track.getPlayCount());
            insertFileStatement.setDouble(14, track.getLoudness());
            insertFileStatement.setInt(15, track.getTrackNumber());
            insertFileStatement.setInt(16, track.getRank());
            insertFileStatement.setInt(17, track.getTrackTotal());

            // A failure of this insert is only logged. The method still adds the link below, so
            // its result depends on the link insert alone.
            int ret = insertFileStatement.executeUpdate();
            if (ret != -1)
            {
                logger.finer("file " + track.getFile() + " inserted in DB.");
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't insert file " + track, e);
        }

        try
        {
            // The link row is the pair (file unique id, group key).
            insertFileGroupStatement.setString(1, track.getUniqueId());
            insertFileGroupStatement.setString(2, group.getKey());

            int ret = insertFileGroupStatement.executeUpdate();
            if (ret == -1)
            {
                success = false;
            }
            else
            {
                success = true;
                logger.finer("File " + track + " inserted to table FA_FILE_GROUP");
            }
        }
        catch (SQLException e)
        {
            success = false;
            logger.log(Level.WARNING, "Couldn't add file " + track + " to table FA_FILE_GROUP", e);
        }

        return success;
    }

    /**
     * Prepares a new statement for each call. An SQL error is reported as "not in group", which
     * makes insertFileIntoGroup and addFileToGroup go on to insert.
     */
    public final boolean isFileInGroup(Track track, TreeGroup group)
    {
        String sql = "SELECT fa_file_id FROM FA_FILE_GROUP WHERE fa_file_id=? AND fa_group_id=?";

        try (PreparedStatement ps = connection.prepareStatement(sql))
        {
            ps.setString(1, track.getUniqueId());
            ps.setString(2, group.getKey());
            ResultSet rs = ps.executeQuery();

            if (!rs.next())
            {
                return false;
            }

        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            return false;
        }

        return true;
    }

    ///////////////////////////////////////////////////
    // HISTORY
    ///////////////////////////////////////////////////
    public final boolean addPlayHistorySession(PlayHistorySession phSession)
    {
        // Inserts a session row (key, name, timestamp) through a freshly prepared statement and
        // commits. On SQLException it rolls back and returns false. The statement is closed in the
        // finally block whatever the outcome.
        boolean success = false;
        try
        {
            connection = connector.getConnection();
            insertHistorySessionStatement = connection.prepareStatement(insertPlayHistorySessionSql);
            insertHistorySessionStatement.setString(1, phSession.getKey());
            insertHistorySessionStatement.setString(2, phSession.getName());
            insertHistorySessionStatement.setTimestamp(3, phSession.getDate());
            int ret = insertHistorySessionStatement.executeUpdate();
            if (ret != -1)
            {
                logger.info("addHistorySession " + phSession.getName());
                success = true;
            }
            else
            {
                logger.warning("Couldn't addHistorySession " + phSession);
                success = false;
            }

            // A commit follows even when the row count reported failure, so the result flag is the
            // only sign of that case.
            connection.commit();
        }
        catch (SQLException e)
        {
            success = false;
            logger.log(Level.WARNING, "Couldn't addHistorySession " + phSession, e);
            try
            {
                connection.rollback();
            }
            catch (SQLException e2)
            {
                logger.log(Level.WARNING, "", e);
            }
        }
        finally
        {
            if (insertHistorySessionStatement != null)
            {
                try
                {
                    insertHistorySessionStatement.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return success;
    }

    ////////////////////////////////////////////
    // LOOPS
    ////////////////////////////////////////////
    public final boolean addLoopRange(Track track, int loopId, long loopIn, long loopOut)
    {
        // Same upsert pattern as addCuePoint, keyed on (loop id, track unique id), but storing an
        // in position and an out position.
        boolean success = false;
        try (PreparedStatement ps = connection.prepareStatement("SELECT id FROM FA_LOOP_RANGE WHERE  id=? AND fa_file_id=?"))
        {
            ps.setInt(1, loopId);
            ps.setString(2, track.getUniqueId());
            ResultSet rs = ps.executeQuery();

            if (rs.next())
            { // loop range exists -> overwrite
                success = updateLoopRange(track, loopId, loopIn, loopOut);
            }
            else
            {
                success = insertLoopRange(track, loopId, loopIn, loopOut);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't add loop range for file " + track, e);
        }

        return success;
    }

    private boolean updateLoopRange(Track track, int loopId, long loopIn, long loopOut)
    {
        // Rewrites both bounds together. Nothing here checks that loopIn lies before loopOut.
        boolean success = false;
        // UPDATE
        try (PreparedStatement ps = connection.prepareStatement("UPDATE FA_LOOP_RANGE SET loop_in=?, loop_out=? WHERE id=? AND fa_file_id=?"))
        {
            ps.setLong(1, loopIn);
            ps.setLong(2, loopOut);
            ps.setInt(3, loopId);
            ps.setString(4, track.getUniqueId());
            int ret = ps.executeUpdate();
            if (ret != -1)
            {
                logger.info("Loop-Range: IN-OUT=" + loopIn + "-" + loopOut + " modified for file " + track.getFile());
                success = true;
            }
            else
            {
                logger.warning("Couldn't modify loop range " + loopId + "/" + loopIn + "-" + loopOut + " for file " + track);
            }
        }
        catch (SQLException e)
        {
            logger.warning("Couldn't modify loop range " + loopId + "/" + loopIn + "-" + loopOut + " for file " + track);
        }

        return success;
    }

    private boolean insertLoopRange(Track track, int loopId, long loopIn, long loopOut)
    {
        // The column list is id, loop_in, loop_out, file id, which the four setters below follow.
        boolean success = false;

        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO FA_LOOP_RANGE (id,loop_in,loop_out,fa_file_id) VALUES (?,?,?,?)"))
        {
            // INSERT
            ps.setInt(1, loopId);
            ps.setLong(2, loopIn);
            ps.setLong(3, loopOut);
            ps.setString(4, track.getUniqueId());
            int ret = ps.executeUpdate();
            if (ret != -1)
            {
                logger.info("Loop Range " + loopId + " added to DB for file " + track.getFile());
                success = true;
            }
            else
            {
                logger.warning("Couldn't add loop range " + loopId + " for file " + track);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't add loop range " + loopId + " for file " + track, e);
        }

        return success;
    }

    /**
     * After shutdown it reports true without writing, so callers running during exit see no error.
     * A null file, track or session id returns false.
     */
    public final boolean addFileToHistory(String sessionId, PlayHistoryFile phFile)
    {
        boolean success = false;

        if (closed)
        {
            return true;
        }
        if (phFile == null || phFile.track == null || sessionId == null)
        {
            return false;
        }

        // The session id is written into the caller's object before the insert, so phFile carries
        // it even when the insert fails.
        phFile.sessionId = sessionId;

        try
        {
            connection = connector.getConnection();
            insertHistoryFileStatement = connection.prepareStatement(insertPlayHistoryFileSql);
            insertHistoryFileStatement.setString(1, phFile.id);
            insertHistoryFileStatement.setString(2, phFile.sessionId);
            insertHistoryFileStatement.setString(3, phFile.track.getUniqueId());
            // Parameters in order: history file id, session id, track unique id, play timestamp.
            insertHistoryFileStatement.setTimestamp(4, phFile.date);
            int ret = insertHistoryFileStatement.executeUpdate();
            if (ret != -1)
            {
                logger.info("add file to history " + phFile.track.getUniqueId());
                success = true;
            }
            else
            {
                logger.warning("Couldn't add file to history  " + phFile);
                success = false;
            }

            connection.commit();
        }
        catch (SQLException e)
        {
            success = false;
            logger.log(Level.WARNING, "Couldn't add file to history " + phFile, e);
            try
            {
                connection.rollback();
            }
            catch (SQLException e2)
            {
                logger.log(Level.WARNING, "", e);
            }
        }
        finally
        {
            if (insertHistoryFileStatement != null)
            {
                try
                {
                    insertHistoryFileStatement.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return success;
    }

    public final int checkConsistency()
    {
        int deletedFiles = 0;

        try
        {
            ResultSet rs = checkConsistencyStatement.executeQuery();

            while (rs.next())
            {
                String id = rs.getString("id");
                String path = rs.getString("src");
                File file = new File(path);
                //check if file still exists, if not remove it from FA
                if (path.indexOf("cd://") == 0)
                {
                    continue;
                }
                if (!file.exists())
                {
                    // A bare Track holding only the id and path is enough, because deleteFile uses
                    // the unique id for every statement and the name only in log lines.
                    Track track = new Track();
                    track.setUniqueId(id);
                    track.setPath(path);
                    boolean success = deleteFile(track);
                    if (success)
                    {
                        deletedFiles++;
                    }
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "FA consistency check failed", e);
            deletedFiles = -1;
        }

        return deletedFiles;
    }

    /**
     * The order is cue points, then group links, then playlists and loop ranges, then the file row.
     * Leaving the file row until last keeps rows elsewhere that refer to its id from being left
     * behind. A failure in the first two steps returns false before the file row is touched. A SQL
     * error from the later steps is logged but leaves success at its earlier value.
     */
    public final boolean deleteFile(Track track)
    {
        boolean success = true;

        success = success & deleteCuePoints(track);
        if (!success)
        {
            logger.warning("Couldn't delete file " + track + " because of errors while deleting cuepoints for file.");
            return false;
        }
        try
        {
            deleteFileFromAllGroupsStatement.setString(1, track.getUniqueId());
            // The row count is not checked for zero, so a file linked to no group still passes
            // this step.
            int ret = deleteFileFromAllGroupsStatement.executeUpdate();
            if (ret != -1)
            {
                success = true & success;
                logger.info("File " + track.getName() + " deleted from all groups (Table: FA_FILE_GROUP");
            }
            else
            {
                success = false;
            }
            if (!success)
            {
                return false;
            }

            // The playlist step's return value is not checked, nor is the row count of the
            // loop-range delete; only an SQLException from them reaches the catch.
            deleteFileFromPlaylists(track);
            deleteLoopRangesByFileStatement.setString(1, track.getUniqueId());
            deleteLoopRangesByFileStatement.executeUpdate();

            deleteFileStatement.setString(1, track.getUniqueId());
            ret = deleteFileStatement.executeUpdate();
            if (ret != -1)
            {
                success = true & success;
                logger.info("File " + track.getName() + " deleted from table FA_FILE.");
            }
            else
            {
                success = false;
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "File " + track.getName() + " couldn't be removed from table FA_FILE.", e);
        }

        return success;
    }

    /**
     * A track with no cue points deletes zero rows and still succeeds. Only an SQLException makes
     * this false, and that stops deleteFile before any other table is touched.
     */
    private boolean deleteCuePoints(Track track)
    {
        boolean success = true;
        try
        {
            deleteCuePointsByFileStatement.setString(1, track.getUniqueId());
            deleteCuePointsByFileStatement.executeUpdate();
        }
        catch (SQLException e)
        {
            success = false;
            logger.log(Level.WARNING, "", e);
        }

        return success;
    }

    private boolean deleteFileFromPlaylists(Track track)
    {
        boolean success = false;
        try
        {
            // Prepared lazily on first use rather than in prepareStatements, so it stays bound to
            // the connection that was current at that first call.
            if (deleteFileFromPlaylistsStatement == null)
            {
                deleteFileFromPlaylistsStatement = connection.prepareStatement(sqlProperties.getProperty("DELETE_FA_FILE_FROM_PLAYLISTS"));
            }
            deleteFileFromPlaylistsStatement.setString(1, track.getUniqueId());
            int ret = deleteFileFromPlaylistsStatement.executeUpdate();
            if (ret != -1)
            {
                success = true;
                logger.info("File " + track.getName() + " deleted from Playlists.");
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "File " + track.getName() + " couldn't be removed from Playlists.", e);
        }

        return success;
    }

    /**
     * Empties both history tables, then loop ranges, cue points, file-group links and files, and
     * finally every group except the ids '0', '1' and '2'. Only the final group delete decides the
     * result. Earlier failures are logged or, for the history clears, ignored. This method issues
     * no commit itself.
     */
    public final boolean clearAllTables()
    {
        boolean success = true;
        clearPlayHistorySessions();
        clearPlayHistoryFiles();

        try
        {
            deleteLoopRangesStatement.executeUpdate();
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't clear table fa_loop_range.", e);
        }

        try
        {
            deleteCuePointsStatement.executeUpdate();
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't clear table fa_cue_point.", e);
        }

        try
        {
            deleteFileGroupsStatement.executeUpdate();
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't clear table fa_file.", e);
        }
        try
        {
            deleteFilesStatement.executeUpdate();
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't clear table fa_file.", e);
        }

        try
        {
            if (deleteGroupsStatement.executeUpdate() != -1)
            {
                success = true;
            }
            else
            {
                success = false;
            }
        }
        catch (SQLException e)
        {
            success = false;
            logger.log(Level.WARNING, "Couldn't clear table fa_group.", e);
        }

        return success;
    }

    /**
     * Any row count of zero or more is success. clearAllTables uses this form, which neither
     * commits nor rolls back, unlike clearPlayHistorySessionsAndCommit.
     */
    private boolean clearPlayHistorySessions()
    {
        boolean success = true;

        try
        {
            success = success & clearPlayHistorySessionsStatement.executeUpdate() >= 0;
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            success = false;
        }
        return success;
    }

    private boolean clearPlayHistoryFiles()
    {
        boolean success = true;

        try
        {
            success = success & clearPlayHistoryFilesStatement.executeUpdate() >= 0;
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            success = false;
        }
        return success;
    }

    /**
     * Reads one level of user groups under parent, through SELECT_USER_GROUP_BY_PARENT_ID. Each
     * row is linked to the given parent object instead of being reloaded, and the play-history
     * group is left out of the result. It does not recurse.
     */
    public final ArrayList getSubgroups(TreeGroup parent)
    {
        ArrayList subGroups = new ArrayList();
        ResultSet rs = null;

        try
        {
            selectUserGroupsByParentStatement.setString(1, parent.getKey());
            rs = selectUserGroupsByParentStatement.executeQuery();
            while (rs.next())
            {
                TreeGroup group = readGroupWithParent(rs, parent);
                if (!group.getKey().equals(GroupKind.PLAY_HISTORY.getValue()))
                {
                    subGroups.add(group);
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return subGroups;
    }

    /**
     * Depth-first: children are removed from the last index down, so each removeFromParent doesn't
     * shift the indices still to visit. Example: children a, b, c go as c, b, a. The children's
     * results are overwritten by this group's own delete; if that delete throws, the last child's
     * result is what gets returned.
     */
    public final boolean removeGroup(TreeGroup group)
    {
        boolean success = false;

        // recursive at first
        for (int i = group.size() - 1; i >= 0; i--)
        {
            success = removeGroup((TreeGroup)group.getChild(i));
        }

        try
        {
            // Runs CLEAR_FA_GROUP_BY_ID for this key before the group row is deleted. Its result
            // is not checked.
            clearGroup(group);
            deleteGroupStatement.setString(1, group.getKey());
            int ret = deleteGroupStatement.executeUpdate();

            if (ret != -1)
            {
                success = true;
                String parentName = null;
                if (group.getParent() != null)
                {
                    parentName = group.getParent().getName();
                }

                logger.info("Remove subgroup" + group.getName() + " from group " + parentName);
            }
            else
            {
                success = false;
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Group " + group.getName() + " couldn't be removed from db.", e);
        }

        // The in-memory node is detached even when the database delete failed or threw.
        group.removeFromParent();

        return success;
    }

    /**
     * Returns false without doing anything when the statement hasn't been prepared. A row count of
     * zero is still success.
     */
    public final boolean clearGroup(TreeGroup group)
    {
        boolean success = false;

        try
        {
            if (clearGroupStatement != null)
            {
                clearGroupStatement.setString(1, group.getKey());
                int ret = clearGroupStatement.executeUpdate();
                if (ret != -1)
                {
                    success = true;
                    logger.info("Group <" + group.getName() + "> successfully removed.");
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't clear group: " + group.getName(), e);
        }

        return success;
    }

    /**
     * Clears PlayHistoryFiles table.
     */
    public final boolean clearPlayHistoryFilesAndCommit()
    {
        // Unlike clearPlayHistoryFiles, which clearAllTables uses, this version commits on success
        // and rolls back on failure or exception.
        boolean success = false;
        try
        {
            int ret = clearPlayHistoryFilesStatement.executeUpdate();
            if (ret != -1)
            {
                success = true;
                connection.commit();
            }
            else
            {
                success = false;
                connection.rollback();
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't clear table PH_FILE.", e);
            try
            {
                success = false;
                connection.rollback();
            }
            catch (SQLException e2)
            {
                logger.log(Level.WARNING, "", e);
            }
        }

        return success;
    }

    /**
     * Clears PlayHistorySessions table.
     */
    public final boolean clearPlayHistorySessionsAndCommit()
    {
        // Same pattern as clearPlayHistoryFilesAndCommit, applied to the session table.
        boolean success = false;
        try
        {
            int ret = clearPlayHistorySessionsStatement.executeUpdate();
            if (ret != -1)
            {
                success = true;
                connection.commit();
            }
            else
            {
                success = false;
                connection.rollback();
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't clear table PH_SESSION.", e);
            try
            {
                success = false;
                connection.rollback();
            }
            catch (SQLException e2)
            {
                logger.log(Level.WARNING, "", e);
            }
        }

        return success;
    }

    /**
     * A second call returns at the isClosed test. If the shutdown command throws, closed is set
     * back so a later call can try again.
     */
    public final void shutdown()
    {
        if (isClosed())
        {
            return;
        }
        // Set before the command is sent, so the early-return checks in other methods take effect
        // at once.
        closed = true;

        // Engine-specific shutdown command, sent on the connection currently handed out by the
        // connector.
        String sql = "SHUTDOWN COMPACT";

        connection = connector.getConnection();
        Statement statement = null;
        try
        {
            statement = connection.createStatement();
            statement.executeUpdate(sql);
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            closed = false;
        }
        finally
        {
            if (statement != null)
            {
                try
                {
                    statement.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
    }

	/**
	 * Recursively attaches children from a map of parent key → list of groups, to both the
	 * TreeGroup tree and the GroupNode tree. Along the way it remembers the nodes for search
	 * results and unsorted. A key with no entry in the map ends that branch.
	 */
	void buildTree( HashMap groupsByParent, GroupNode treeNode, TreeGroup folder)
	{
        ArrayList <TreeGroup> children = (ArrayList)groupsByParent.get( folder.getKey());
        if( children == null)
            return;
        for( TreeGroup child : children)
        {
            // Each child gets its own GroupNode, while the same TreeGroup object is attached under
            // folder, so both trees share the group objects.
            GroupNode childNode = new GroupNode( child);
            folder.addChild( child);
            treeNode.add( childNode);
            if (child.getKey().equals(GroupKind.SEARCH_RESULTS.getValue()))
            {
                searchResultsNode = childNode;
            }
            else if (child.getKey().equals(GroupKind.UNSORTED.getValue()))
            {
                unsortedNode = childNode;
            }
            buildTree( groupsByParent, childNode, child);
        }
	}

    /**
     * Reads the group tree again into the root group and the GroupNode tree.
     */
    public final void reload()
    {
        // Groups are bucketed by parent key in the order getAllGroups returns them, which fixes
        // the child order in both trees. A group whose parent key is never reached from the root
        // is read but never attached.
        groupsByParent = new HashMap();
        for (Object o : getAllGroups())
        {
            TreeGroup g = (TreeGroup) o;
            ArrayList children = (ArrayList) groupsByParent.get(g.getParentKey());
            if (children == null)
            {
                children = new ArrayList();
                groupsByParent.put(g.getParentKey(), children);
            }
            children.add(g);
        }
        // Cleared first, so repeated reloads don't add the children twice.
        rootGroup.clearChildren();
        rootTreeNode = new GroupNode(rootGroup);
        buildTree(groupsByParent, rootTreeNode, rootGroup);
    }

    /**
     * Returns an empty list when the statement was never prepared. A commit follows the read, and
     * a rollback follows an error, after which the sessions read so far are still returned.
     */
    public final ArrayList getAllPlayHistorySessions()
    {
        ArrayList<PlayHistorySession> sessions = new ArrayList<PlayHistorySession>(20);
        PlayHistorySession phSession;
        ResultSet rs = null;

        try
        {
            connection = connector.getConnection();
            if (getAllPlayHistorySessionsStatement != null)
            {
                rs = getAllPlayHistorySessionsStatement.executeQuery();
                while (rs.next())
                {
                    phSession = readPlayHistorySession(rs);
                    if (phSession != null)
                    {
                        sessions.add(phSession);
                    }
                }

                connection.commit();
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't getAllHistorySessions ", e);
            try
            {
                connection.rollback();
            }
            catch (SQLException e2)
            {
                logger.log(Level.WARNING, "", e);
            }
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return sessions;
    }

    private PlayHistorySession readPlayHistorySession(ResultSet rs)
    {
        // On a column error this logs and returns the session filled up to that column, not null.
        PlayHistorySession phSession = new PlayHistorySession();
        try
        {
            phSession.setKey(rs.getString("id"));
            phSession.setName(rs.getString("name"));
            phSession.setDate(rs.getTimestamp("date"));
            phSession.setColorText(rs.getString("fgcolor"));
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }

        return phSession;
    }

    /**
     * Runs SELECT_ALL_FA_FILES_FROM_PLAYHISTORY and maps each row through readFile without a
     * parent, so a group_id column in the result, if present, is resolved by id. Rows that fail to
     * map are left out.
     */
    public final ArrayList getAllPlayHistoryFiles()
    {
        Track file;
        ResultSet rs = null;
        ArrayList files = new ArrayList();

        try
        {
            rs = selectAllPlayHistoryFilesStatement.executeQuery();
            while (rs.next())
            {
                file = readFile(rs, null);
                if (file != null)
                {
                    files.add(file);
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return files;
    }

    /**
     * @param rs ResultSet
     * @param parent (optional)
     */
    public final Track readFile(ResultSet rs, TreeGroup parent)
    {
        // The column-to-field mapping doesn't follow the names: bpm goes to rating, version to
        // genre, year to composer, genre to sort artist, rating to kind and bitrate to rank.
        // updateFileBpm writes getRating back as the bpm, which matches this mapping, so reads and
        // writes must change together.
        Track newFile = new Track();
        try
        {
            newFile.setUniqueId(rs.getString("id"));
            newFile.setArtist(rs.getString("artist"));
            newFile.setTitle(rs.getString("title"));
            newFile.setRating(rs.getDouble("bpm"));
            newFile.setPath(rs.getString("src"));
            newFile.setAlbum(rs.getString("album"));
            newFile.setGenre(rs.getString("version"));
            newFile.setComposer(rs.getString("year"));
            newFile.setSortArtist(rs.getString("genre"));
            newFile.setComment(rs.getString("comment"));
            newFile.setDuration(rs.getLong("length"));

            // This lookup has its own catch. When the result has no group_id column, the
            // SQLException is swallowed and the track is kept without a parent instead of being
            // discarded.
            try
            {
                if (parent == null)
                {
                    // if queried by rs from fa_file_view
                    String groupId;
                    if ((groupId = rs.getString("group_id")) != null)
                    {
                        // Each row with a group id costs one more query for each level of its
                        // ancestor chain.
                        newFile.setParent(getGroupById(groupId));
                    }
                }
                else
                {
                    newFile.setParent(parent);
                }
            }
            catch (SQLException e)
            {
            }

            newFile.setKind(rs.getInt("rating"));
            newFile.setPlayCount(rs.getInt("hits"));
            Object value;
            // replaygain may be SQL NULL. getObject tells that apart from 0.0, and in that case
            // loudness keeps the Track's default. The cast requires the driver to return a Double
            // for this column.
            if ((value = rs.getObject("replaygain")) != null)
            {
                newFile.setLoudness(((Double)value).doubleValue());
            }
            newFile.setTrackNumber(rs.getInt("track"));
            newFile.setRank(rs.getInt("bitrate"));
            newFile.setTrackTotal(rs.getInt("trackstotal"));
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            // Any other column error drops the whole row, and the caller receives null.
            newFile = null;
        }

        return newFile;
    }

    /**
     * columnName and direction are concatenated into the SQL text, so callers must pass an actual
     * column name and ASC or DESC. direction defaults to ASC and is used only when a column is
     * given. Returns an empty list after shutdown.
     */
    public final ArrayList getFilesSorted(boolean loadCues, boolean loadLoops, String columnName, String direction)
    {
        Statement statement = null;
        ResultSet rs = null;

        if (direction == null)
        {
            direction = "ASC";
        }

        ArrayList files = new ArrayList();
        if (isClosed())
        {
            return files;
        }
        String sql = "SELECT * FROM FA_FILE";

        if (columnName != null)
        {
            sql += " ORDER BY " + columnName + " " + direction;
        }

        try
        {
            statement = connection.createStatement();
            rs = statement.executeQuery(sql);
            Track track;
            while (rs.next())
            {
                track = readFile(rs, null);
                if (track != null)
                {
                    // Each track costs two more queries, one for its cue points and one for its
                    // loop ranges.
                    loadCuePoints(track);
                    loadLoopRanges(track);
                }

                if (track != null)
                {
                    files.add(track);
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (statement != null)
            {
                try
                {
                    statement.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return files;
    }

    /**
     * With srcOnly, tracks are built from the path alone through the Track(String) constructor;
     * otherwise every column is mapped through readFile. Cue points and loop ranges are loaded
     * only when readCuePoints is set. Returns an empty list after shutdown.
     */
    public final ArrayList getAllFiles(boolean readCuePoints, boolean srcOnly)
    {
        Statement statement = null;
        ResultSet rs = null;

        ArrayList files = new ArrayList();
        if (isClosed())
        {
            return files;
        }
        String sql = "SELECT * FROM fa_file";
        if (srcOnly)
        {
            sql = "SELECT src FROM fa_file";
        }

        try
        {
            statement = connection.createStatement();
            rs = statement.executeQuery(sql);
            Track track;
            while (rs.next())
            {
                if (srcOnly)
                {
                    track = new Track(rs.getString("src"));
                }
                else
                {
                    track = readFile(rs, null);
                }
                if (readCuePoints && track != null)
                {
                    loadCuePoints(track);
                    loadLoopRanges(track);
                }
                if (track != null)
                {
                    files.add(track);
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (statement != null)
            {
                try
                {
                    statement.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return files;
    }

    private boolean isClosed()
    {
        if (closed)
        {
            return true;
        }
        return false;
    }

    /**
     * Replaces the track's offsets with the rows stored for its unique id: initOffsets, then
     * clear, then setOffset(id, cuetime) for each row. Returns true even if the query failed, in
     * which case the offsets are left empty. It returns false only for a null track, no
     * connection, or after shutdown.
     */
    public final boolean loadCuePoints(Track track)
    {
        if (track == null || connection == null || isClosed())
        {
            return false;
        }
        track.initOffsets();
        track.getOffsets().clear();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            ps = connection.prepareStatement("SELECT fa_cue_point.id, fa_cue_point.cuetime"
                + " FROM fa_file JOIN fa_cue_point ON fa_file.id = fa_cue_point.fa_file_id WHERE fa_file.id=?");
            if (ps != null)
            {
                ps.setString(1, track.getUniqueId());
                rs = ps.executeQuery();
                while (rs.next())
                {
                    track.setOffset(rs.getInt("id"), rs.getLong("cuetime"));
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return true;
    }

    /**
     * Same pattern as loadCuePoints, filling the track's ranges through setRange(id, loop_in,
     * loop_out). A failed query also leaves the ranges empty and returns true.
     */
    private boolean loadLoopRanges(Track track)
    {
        if (track == null || connection == null || isClosed())
        {
            return false;
        }
        track.initRanges();
        track.getRanges().clear();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            ps = connection.prepareStatement("SELECT FA_LOOP_RANGE.id, FA_LOOP_RANGE.loop_in, FA_LOOP_RANGE.loop_out"
                + " FROM fa_file JOIN FA_LOOP_RANGE ON fa_file.id = FA_LOOP_RANGE.fa_file_id WHERE fa_file.id=?");
            if (ps != null)
            {
                ps.setString(1, track.getUniqueId());
                rs = ps.executeQuery();
                while (rs.next())
                {
                    track.setRange(rs.getInt("id"), rs.getLong("loop_in"), rs.getLong("loop_out"));
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return true;
    }

    /**
     * Reads every group row, default groups included, as unlinked TreeGroups that carry only
     * parent keys; reload links them afterwards. A row that fails to read is added as null.
     * Returns an empty list after shutdown.
     */
    public final ArrayList getAllGroups()
    {
        Statement statement = null;
        ResultSet rs = null;

        ArrayList groups = new ArrayList();
        if (isClosed())
        {
            return groups;
        }
        String sql = "SELECT * FROM fa_group";

        try
        {
            statement = connection.createStatement();
            rs = statement.executeQuery(sql);
            TreeGroup c;
            while (rs.next())
            {
                c = readGroup(rs);
                groups.add(c);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (statement != null)
            {
                try
                {
                    statement.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return groups;
    }

    /**
     * Exact match on the path through SELECT_FA_FILE_BY_SRC_WITHOUT_GROUP, taking only the first
     * row. Null means no match or an error. The result set is not closed here; the statement
     * closes it when it is next executed, as JDBC specifies.
     */
    public final Track getFileBySrc(String filename)
    {
        ResultSet rs = null;
        Track track = null;

        try
        {
            selectFileBySrcStatement.setString(1, filename);
            rs = selectFileBySrcStatement.executeQuery();
            if (rs.next())
            {
                track = readFile(rs, null);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't get file by src: " + filename, e);
        }

        return track;
    }

    /**
     * Non-recursive counts the group's own links. Recursive counts only the links of its direct
     * children, one level down, without the group's own. Example: a group holding 2 files with one
     * child holding 3 gives 2 non-recursive and 3 recursive. Returns 0 after shutdown and -1 on
     * error.
     */
    public final int countFilesInGroup(TreeGroup group, boolean recursive)
    {
        int filecount = -1;
        PreparedStatement stm = null;
        ResultSet rs = null;

        if (isClosed())
        {
            return 0;
        }
        String sql = "";

        if (recursive)
        {
            sql = "SELECT COUNT(fa_file_id) AS c FROM FA_FILE_GROUP WHERE fa_group_id IN (SELECT id FROM FA_GROUP WHERE parent_id=?)";
        }
        else
        {
            sql = "SELECT COUNT(fa_file_id) AS c FROM FA_FILE_GROUP WHERE fa_group_id=?";
        }

        try
        {

            stm = connection.prepareStatement(sql);
            stm.setString(1, group.getKey());
            rs = stm.executeQuery();
            if (rs.next())
            {
                filecount = rs.getInt("c");
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (stm != null)
            {
                try
                {
                    stm.close();
                }
                catch (SQLException e)
                {
                }
            }
        }

        return filecount;
    }

    /**
     * Matches the genre column exactly. readFile stores that column as each track's sort artist,
     * not its genre. Cue points are loaded for each track, loop ranges are not.
     */
    public final ArrayList getFilesByGenre(String genre)
    {
        PreparedStatement ps;
        ResultSet rs = null;

        ArrayList files = new ArrayList();
        try
        {
            if (isClosed())
            {
                return files;
            }

            ps = connection.prepareStatement("SELECT * FROM FA_FILE WHERE genre=?");
            ps.setString(1, genre);

            rs = ps.executeQuery();
            while (rs.next())
            {
                Track file = readFile(rs, null);
                loadCuePoints(file);
                files.add(file);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return files;
    }

    /**
     * Exact match on the artist column, with cue points loaded for each track.
     */
    public final ArrayList getFilesByArtist(String artist)
    {
        PreparedStatement ps;
        ResultSet rs = null;

        ArrayList files = new ArrayList();
        try
        {
            if (isClosed())
            {
                return files;
            }

            ps = connection.prepareStatement("SELECT * FROM FA_FILE WHERE artist=?");
            ps.setString(1, artist);

            rs = ps.executeQuery();
            while (rs.next())
            {
                Track file = readFile(rs, null);
                loadCuePoints(file);
                files.add(file);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return files;
    }

    /**
     * Exact match on the year column as text. readFile places that column in each track's composer
     * field.
     */
    public final ArrayList getFilesByYear(String year)
    {
        PreparedStatement ps;
        ResultSet rs = null;

        ArrayList files = new ArrayList();
        try
        {
            if (isClosed())
            {
                return files;
            }

            ps = connection.prepareStatement("SELECT * FROM FA_FILE WHERE year=?");
            ps.setString(1, year);

            rs = ps.executeQuery();
            while (rs.next())
            {
                Track file = readFile(rs, null);
                loadCuePoints(file);
                files.add(file);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return files;
    }

    /**
     * Parameterised lookup in the key/value table. Returns null when there is no row or on error,
     * which is logged at INFO only.
     */
    public final String getSystemValue(String key)
    {
        String sql = "SELECT value FROM FA_SYSTEM WHERE key=?";
        String retValue = null;

        connection = connector.getConnection();
        PreparedStatement statement = null;
        ResultSet rs = null;

        try
        {
            statement = connection.prepareStatement(sql);
            statement.setString(1, key);
            rs = statement.executeQuery();
            if (rs.next())
            {
                retValue = rs.getString("value");
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.INFO, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (statement != null)
            {
                try
                {
                    statement.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return retValue;
    }

    /**
     * Returns null when the id has no row or the query fails.
     */
    public final PlayHistorySession getPlayHistorySession(String sessionId)
    {
        PlayHistorySession session = null;
        ResultSet rs = null;

        try
        {
            getPlayHistorySessionByIdStatement.setString(1, sessionId);
            rs = getPlayHistorySessionByIdStatement.executeQuery();

            if (rs.next())
            {
                session = readPlayHistorySession(rs);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return session;
    }

    /**
     * Chooses between two prepared queries; with inOrder it uses the one ordered by date
     * ascending. Both take the session id as their only parameter and must return the file columns
     * plus ph_file_id, ph_file_date and ph_file_ph_session_id. Returns an empty list after
     * shutdown.
     */
    public final ArrayList getPlayHistoryFiles(String sessionId, boolean inOrder)
    {
        ResultSet rs = null;
        ArrayList files = new ArrayList();
        PreparedStatement stm;

        if (closed)
        {
            return files;
        }

        stm = getPlayHistoryFilesStatement;
        if (inOrder)
        {
            stm = getPlayHistoryFilesOrderedStatement;
        }

        try
        {
            PlayHistoryFile phFile;

            stm.clearParameters();
            stm.setString(1, sessionId);
            rs = stm.executeQuery();

            while (rs.next())
            {
                phFile = readPlayHistoryFile(rs);
                if (phFile != null)
                {
                    files.add(phFile);
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return files;
    }

    /**
     * Wraps the track from readFile, which may be null, then adds the history columns. A failure
     * on those columns leaves the wrapper partly filled instead of dropping it.
     */
    private PlayHistoryFile readPlayHistoryFile(ResultSet rs)
    {
        Track newFile = readFile(rs, null);
        PlayHistoryFile phFile = new PlayHistoryFile(newFile);

        try
        {
            phFile.id = rs.getString("ph_file_id");
            phFile.date = rs.getTimestamp("ph_file_date");
            phFile.sessionId = rs.getString("ph_file_ph_session_id");
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }

        return phFile;
    }

    /**
     * Same query as getSubgroups, but each parent is resolved from the database through
     * readGroupWithParent(rs, null), and the play-history group is kept. Returns an empty list
     * after shutdown.
     */
    public final ArrayList getChildGroups(String parentId)
    {
        ArrayList groups = new ArrayList(4);

        if (isClosed())
        {
            return groups;
        }

        try
        {
            selectUserGroupsByParentStatement.setString(1, parentId);
            ResultSet rs = selectUserGroupsByParentStatement.executeQuery();
            while (rs.next())
            {
                groups.add(readGroupWithParent(rs, null));
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }

        return groups;
    }

    /**
     * A left join of files to their links, filtered on the group id, so only files linked to that
     * group appear. orderBy and orderDirection are pasted into the SQL, so they must be a column
     * name and ASC or DESC. Each track gets the given group as parent and its cue points loaded,
     * but not its loop ranges.
     */
    public final ArrayList getFilesInGroup(TreeGroup parentGroup, String orderBy, String orderDirection)
    {
        PreparedStatement statement = null;
        ResultSet rs = null;

        ArrayList files = new ArrayList();
        String sql = "SELECT * FROM FA_FILE AS t1 LEFT JOIN FA_FILE_GROUP AS t2 ON t1.id = t2.fa_file_id WHERE fa_group_id=";
        try
        {
            if (isClosed())
            {
                return files;
            }

            sql += "?";

            if (orderBy != null)
            {
                sql += " ORDER BY " + orderBy;
                if (orderDirection != null)
                {
                    sql += " " + orderDirection;
                }
            }

            statement = connection.prepareStatement(sql);
            statement.setString(1, parentGroup.getKey());
            rs = statement.executeQuery();
            while (rs.next())
            {
                Track file = readFile(rs, parentGroup);
                loadCuePoints(file);
                files.add(file);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }

                if (statement != null)
                {
                    try
                    {
                        statement.close();
                    }
                    catch (SQLException e)
                    {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
        }

        return files;
    }

    /**
     * "LIMIT 0 1" asks for at most one row from offset 0, so the query stops at the first link
     * found. Recursive also looks at the direct children, one level down. The method returns true
     * only when the query ran and found nothing; an error gives false.
     */
    public final boolean isGroupEmpty(TreeGroup group, boolean recursive)
    {
        String sql;
        PreparedStatement stm = null;
        boolean retValue = false;
        ResultSet rs = null;

        if (recursive)
        {
            sql = "SELECT " + "LIMIT 0 1 fa_file_id FROM FA_FILE_GROUP " + "WHERE fa_group_id=? "
                + "OR fa_group_id IN (SELECT id FROM FA_GROUP WHERE parent_id=?)";
        }
        else
        {
            sql = "SELECT LIMIT 0 1 fa_file_id FROM FA_FILE_GROUP WHERE fa_group_id=?";
        }

        try
        {
            stm = connection.prepareStatement(sql);
            stm.setString(1, group.getKey());
            if (recursive)
            {
                stm.setString(2, group.getKey());
            }
            rs = stm.executeQuery();

            if (!rs.next())
            {
                return true;
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }

            if (stm != null)
            {
                try
                {
                    stm.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return retValue;
    }

    /**
     * A null file or group counts as nothing to do and returns true. Zero deleted rows, meaning
     * the link didn't exist, returns false.
     */
    public final boolean removeFileFromGroup(TreeGroup parentNode, Track file)
    {
        int result;

        if (file == null || parentNode == null)
        {
            return true;
        }

        try
        {
            deleteFileFromGroupStatement.clearParameters();
            deleteFileFromGroupStatement.setString(1, file.getUniqueId());
            deleteFileFromGroupStatement.setString(2, parentNode.getKey());

            result = deleteFileFromGroupStatement.executeUpdate();

            if (result <= 0)
            {
                logger.warning("Couldn't remove file");
                return false;
            }
            else
            {
                logger.info("Successfully removed file from group <" + parentNode + ">");
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't remove file from group <" + parentNode + ">");
            return false;
        }

        return true;
    }

    /**
     * Writes only the link row, not an FA_FILE row. Exactly one inserted row counts as success, a
     * stricter test than insertFileIntoGroup's check against -1. An existing link returns true
     * without writing.
     */
    public final boolean addFileToGroup(TreeGroup group, Track file)
    {
        if (isFileInGroup(file, group))
        {
            return true;
        }

        boolean success = false;

        try
        {
            insertFileGroupStatement.setString(1, file.getUniqueId());
            insertFileGroupStatement.setString(2, group.getKey());
            int ret = insertFileGroupStatement.executeUpdate();
            if (ret == 1)
            {
                success = true;
                logger.finer("File " + file + " inserted to table FA_FILE_GROUP");
            }
            else
            {
                success = false;
            }
        }
        catch (SQLException e)
        {
            success = false;
            logger.log(Level.WARNING, "Couldn't add file " + file + " to table FA_FILE_GROUP", e);
        }

        return success;
    }

    /**
     * Like getChildGroups, but through SELECT_GROUP_BY_PARENT_ID instead of the user-group query,
     * and with no check for shutdown.
     */
    public final ArrayList getGroupsByParent(String parentId)
    {
        ArrayList groups = new ArrayList(4);
        try
        {
            selectGroupsByParentStatement.setString(1, parentId);
            ResultSet rs = selectGroupsByParentStatement.executeQuery();
            while (rs.next())
            {
                groups.add(readGroupWithParent(rs, null));
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        return groups;
    }

    /**
     * Looks the key up first, so an absent key returns true without a delete. Otherwise it deletes
     * through REMOVE_FA_SYSTEM and commits; zero deleted rows counts as failure.
     */
    public final boolean removeSystemValue(String userKey)
    {
        boolean success = true;
        String value = getSystemValue(userKey);

        if (value == null)
        {
            return true;
        }

        PreparedStatement ps = null;
        try
        {
            ps = connection.prepareStatement(removeSystemSql);
            ps.setString(1, userKey);
            int ret = ps.executeUpdate();

            if (ret <= 0)
            {
                logger.warning("Couldn't remove fa_system key... ret = " + ret);
                success = false;
            }
            connection.commit();
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            success = false;
        }
        finally
        {
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return success;
    }

    /**
     * Builds one placeholder per file for the IN list. Example: three files give "?,?,?", with the
     * group id bound at index 1 and the file ids at 2 to 4. Success needs the deleted count to
     * equal files.length, so a file not in the group, or one listed twice, makes it return false
     * while the other links are still deleted.
     */
    public final boolean removeFilesFromGroup(TreeGroup group, Track[] files)
    {
        if (files == null || files.length == 0 || group == null)
        {
            return false;
        }
        String groupId = group.getKey();
        int ret;
        // Capacity for a '?' and a ',' per file, which is enough for the whole list.
        StringBuffer requestList = new StringBuffer(files.length * 2);
        int i = 0;
        for (Track file : files)
        {
            requestList.append("?");
            if (++i < files.length)
            {
                requestList.append(",");
            }
        }

        String sql = "DELETE FROM FA_FILE_GROUP WHERE fa_group_id=? AND fa_file_id IN (" + requestList + ")";

        try
        {
            // The field is reassigned to a new statement on every call, because the number of
            // placeholders changes with the array length.
            deleteFilesFromGroupStatement = connection.prepareStatement(sql);
            deleteFilesFromGroupStatement.setString(1, groupId);
            for (int j = 0; j < files.length; j++)
            {
                deleteFilesFromGroupStatement.setString(j + 2, files[j].getUniqueId());
            }

            ret = deleteFilesFromGroupStatement.executeUpdate();

            if (ret != files.length)
            {
                logger.warning("Couldn't remove all files. removes files: " + ret);
                return false;
            }
            else
            {
                logger.info("Successfully removed all " + ret + " files from group <" + group + ">");
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't remove files from group <" + group + ">");
            return false;
        }
        return true;
    }

    /**
     * Deletes the session's file rows first, then the session row. Only a -1 row count turns the
     * result false. An SQLException in either step is logged, and the next step still runs.
     */
    public final boolean removeHistorySession(String sessionId)
    {
        boolean success = true;
        try
        {
            removePlayHistoryFilesStatement.clearParameters();
            removePlayHistoryFilesStatement.setString(1, sessionId);
            int ret = removePlayHistoryFilesStatement.executeUpdate();
            if (ret != -1)
            {
                success = true & success;
            }
            else
            {
                success = false;
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't delete files from PH_Session " + sessionId, e);
        }

        try
        {
            removeHistorySessionStatement.clearParameters();
            removeHistorySessionStatement.setString(1, sessionId);
            int ret = removeHistorySessionStatement.executeUpdate();
            if (ret != -1)
            {
                success = true & success;
            }
            else
            {
                success = false;
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "PH-Session " + sessionId + " couldn't be removed from table PH_SESSION.", e);
        }

        return success;
    }

    /**
     * REPLACE substitutes every occurrence of srcPrefix anywhere in each path, not only at the
     * start. Example: "C:/music" to "D:/music" turns "C:/music/a.mp3" into "D:/music/a.mp3". The
     * update has no WHERE clause, so the row count covers every row, and true means only that the
     * table is not empty.
     */
    public final boolean replaceFileSrcPrefix(String srcPrefix, String newPrefix)
    {
        int ret = -1;
        boolean success = false;
        String sql = "UPDATE FA_FILE SET src= REPLACE(src,?,?)";

        PreparedStatement s = null;
        try
        {
            s = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            s.setString(1, srcPrefix);
            s.setString(2, newPrefix);
            ret = s.executeUpdate();
            if (ret > 0)
            {
                success = true;
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            try
            {
                if (s != null)
                {
                    s.close();
                }
            }
            catch (SQLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
        }

        return success;
    }

    /**
     * Same approach as replaceFileSrcPrefix, applied to group paths: every occurrence is replaced
     * in every row, and true means at least one group row exists.
     */
    public final boolean replaceGroupPath(String oldAbsPath, String newPath)
    {
        int ret = -1;
        boolean success = false;

        String sql = "UPDATE FA_GROUP SET path = REPLACE(path,?,?)";

        PreparedStatement s = null;
        try
        {
            s = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            s.setString(1, oldAbsPath);
            s.setString(2, newPath);
            ret = s.executeUpdate();
            if (ret > 0)
            {
                success = true;
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            try
            {
                if (s != null)
                {
                    s.close();
                }
            }
            catch (SQLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
        }

        return success;
    }

    /**
     * Runs RESET_HITS. A -1 count and an exception both give false.
     */
    public final boolean resetHits()
    {
        try
        {
            if (resetHitsStatement.executeUpdate() != -1)
            {
                logger.info("Column Hits in FileArchive successfully reseted.");
                return true;
            }
            logger.warning("Couldn't reset column Hits in FileArchive");
            return false;
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't reset column Hits in FileArchive", e);
        }
        return false;
    }

    /**
     * Same query as getSystemValue, but it tests only whether a row exists, so a stored null value
     * still counts as present.
     */
    public final boolean hasSystemKey(String key)
    {
        boolean hasKey = false;

        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = connection.prepareStatement("SELECT value FROM FA_SYSTEM WHERE key=?");
            ps.setString(1, key);

            rs = ps.executeQuery();
            if (rs.next())
            {
                hasKey = true;
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return hasKey;
    }

    /**
     * Binds key, value and key again for UPDATE_FA_SYSTEM, so that text takes three parameters.
     * Zero rows updated, as for a key not stored yet, counts as failure; storeSystemKey inserts
     * new keys. A commit follows in both cases.
     */
    boolean storeSystemValue(String key, String value)
    {
        PreparedStatement ps = null;
        boolean success = true;
        try
        {
            ps = connection.prepareStatement(updateSystemSql);
            ps.setString(1, key);
            ps.setString(2, value);
            ps.setString(3, key);

            int ret = ps.executeUpdate();

            if (ret <= 0)
            {
                logger.warning("Couldn't store fa_system value...");
                success = false;
            }
            connection.commit();
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            success = false;
        }
        finally
        {
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return success;
    }

    /**
     * Inserts through the same text as storeFaVersion, with key then value as the two parameters,
     * and commits even when the row count reported failure.
     */
    boolean storeSystemKey(String key, String value)
    {
        PreparedStatement ps = null;
        boolean success = true;
        try
        {
            ps = connection.prepareStatement(insertSystemVersionSql);
            ps.setString(1, key);
            ps.setString(2, value);

            int ret = ps.executeUpdate();

            if (ret <= 0)
            {
                logger.warning("Couldn't store fa_system key " + key);
                success = false;
            }
            connection.commit();
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            success = false;
        }
        finally
        {
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return success;
    }

    /**
     * Turns Criteria into one SQL query over FA_FILE_VIEW, links the matches into a new child of
     * the search-results group, and returns that group. A full-text value searches seven columns
     * joined by OR and ignores every other criterion. Otherwise each criterion that is set adds a
     * clause, joined by AND, or by OR in orMode. Returns null when no criterion was set, and also
     * when the query found nothing, after removing the empty group.
     */
    public final TreeGroup search(Criteria criteria, boolean orMode)
    {
        // The result view is filtered against keys of the form "<search id>.<something>", which is
        // the same format this method gives to new result groups. This keeps earlier search-result
        // groups out of a new search. The open parenthesis here must always be closed by the ");"
        // appended at the end of either branch.
        StringBuffer filenameSq =
            new StringBuffer("SELECT DISTINCT(*) FROM FA_FILE_VIEW WHERE group_id NOT LIKE '" + GroupKind.SEARCH_RESULTS.getValue() + ".%' AND (");
        // Collects the typed values, separated by spaces, which become the name of the new result
        // group.
        StringBuffer searchStringBuffer = new StringBuffer();
        int criteriaCounter = 0;

        String[] fieldsToSearch = { "artist", "title", "version", "comment", "album", "src", "genre" };

        String condition = " AND ";
        if (orMode)
        {
            condition = " OR ";
        }

        // Search for full text:
        if (criteria.fullText != null && criteria.fullText.length() > 0)
        {
            logger.info("Do full text search");

            String val = criteria.fullText;
            searchStringBuffer.append(val);

            for (int fields = 0; fields < fieldsToSearch.length; fields++)
            {

                filenameSq.append(fieldsToSearch[fields]);

                // Quote at beginning and at the end?
                String term;
                // A value wrapped in double quotes is matched whole with LIKE and no added
                // wildcards; any other value is matched as a substring. Example: "\"Blue\"" gives
                // title LIKE 'Blue', while Blue gives title LIKE '%Blue%'. A % or _ typed by the
                // user still acts as a wildcard in both forms.
                if (val.length() > 1 && val.startsWith("\"") && val.endsWith("\""))
                {
                    term = val.substring(1);
                    term = term.substring(0, term.length() - 1);

                    // Prevent from SQL-Inject
                    term = term.replaceAll("'", "''");

                    filenameSq.append(" LIKE " + "'" + term + "'");
                }
                else
                {
                    term = val.replaceAll("'", "''");
                    filenameSq.append(" LIKE " + "'%" + term + "%'");
                }
                if (fields + 1 < fieldsToSearch.length)
                {
                    filenameSq.append(" OR ");
                }

                // Full text adds seven to the counter, one per column, so a non-empty value always
                // passes the check below.
                criteriaCounter++;
            }

            // VeryImportant: Close query with ");"
            filenameSq.append(");");
        }
        else
        {
            // Each helper call appends "column LIKE '%value%'" followed by the joiner, and is
            // counted only when it appended something.
            if (appendLikeCondition(filenameSq, "artist", criteria.artist, condition))
            {
                searchStringBuffer.append(criteria.artist + " ");
                criteriaCounter++;
            }
            if (appendLikeCondition(filenameSq, "title", criteria.title, condition))
            {
                searchStringBuffer.append(criteria.title + " ");
                criteriaCounter++;
            }
            if (appendLikeCondition(filenameSq, "album", criteria.album, condition))
            {
                searchStringBuffer.append(criteria.album + " ");
                criteriaCounter++;
            }
            // String.valueOf of a null Integer or Double gives "null", so this test passes only
            // when the bound is set. The bound is matched by the range clause further down.
            if (!String.valueOf(criteria.minYear).equals("null"))
            {
                searchStringBuffer.append(criteria.minYear + " ");
            }
            if (!String.valueOf(criteria.maxYear).equals("null"))
            {
                searchStringBuffer.append(criteria.maxYear + " ");
            }
            if (appendLikeCondition(filenameSq, "genre", criteria.genre, condition))
            {
                searchStringBuffer.append(criteria.genre + " ");
                criteriaCounter++;
            }
            if (appendLikeCondition(filenameSq, "comment", criteria.comment, condition))
            {
                searchStringBuffer.append(criteria.comment + " ");
                criteriaCounter++;
            }

            if (!String.valueOf(criteria.minBpm).equals("null"))
            {
                searchStringBuffer.append(criteria.minBpm + " ");
            }
            if (!String.valueOf(criteria.maxBpm).equals("null"))
            {
                searchStringBuffer.append(criteria.maxBpm + " ");
            }

            if (!String.valueOf(criteria.minRating).equals("null"))
            {
                searchStringBuffer.append(criteria.minRating + " ");
            }
            if (!String.valueOf(criteria.maxRating).equals("null"))
            {
                searchStringBuffer.append(criteria.maxRating + " ");
            }

            // Example in AND mode with minYear 1990 and no maxYear: the buffer gets " year!=0 AND
            // year >= 1990 AND ". The year!=0 test keeps rows whose year is 0 out of every year
            // range.
            Integer startYear = criteria.minYear;
            Integer endYear = criteria.maxYear;
            if (startYear != null && endYear == null)
            {
                criteriaCounter++;
                filenameSq.append(" year!=0 AND year >= " + startYear + condition);
            }
            else if (startYear == null && endYear != null)
            {
                criteriaCounter++;
                filenameSq.append(" year !=0 AND year <= " + endYear + condition);
            }
            else if (startYear != null && endYear != null)
            {
                criteriaCounter++;
                filenameSq.append(" (year !=0 AND year >= " + startYear + " AND year <= " + endYear + ")" + condition);
            }

            // The bounds are Doubles, so they are written as Java prints them, for example 120.0.
            Double startBpm = criteria.minBpm;
            Double endBpm = criteria.maxBpm;
            if (startBpm != null && endBpm == null)
            {
                criteriaCounter++;
                filenameSq.append(" bpm!=0 AND bpm >= " + startBpm + condition);
            }
            else if (startBpm == null && endBpm != null)
            {
                criteriaCounter++;
                filenameSq.append(" bpm !=0 AND bpm <= " + endBpm + condition);
            }
            else if (startBpm != null && endBpm != null)
            {
                criteriaCounter++;
                filenameSq.append(" (bpm !=0 AND bpm >= " + startBpm + " AND bpm <= " + endBpm + ")" + condition);
            }

            Integer startRating = criteria.minRating;
            Integer endRating = criteria.maxRating;
            if (startRating != null && endRating == null)
            {
                criteriaCounter++;
                filenameSq.append(" rating!=0 AND rating >= " + startRating + condition);
            }
            else if (startRating == null && endRating != null)
            {
                criteriaCounter++;
                filenameSq.append(" rating !=0 AND rating <= " + endRating + condition);
            }
            else if (startRating != null && endRating != null)
            {
                criteriaCounter++;
                filenameSq.append(" (rating !=0 AND rating >= " + startRating + " AND rating <= " + endRating + ")" + condition);
            }

            if (appendLikeCondition(filenameSq, "src", criteria.src, condition))
            {
                searchStringBuffer.append(criteria.src + " ");
                criteriaCounter++;
            }

            // Remove last condition
            if (criteriaCounter > 0)
            {
                // Removes the joiner left after the last clause. lastIndexOf finds it because
                // every clause ends with the joiner. Example in AND mode: "artist LIKE '%a%' AND
                // title LIKE '%b%' AND " loses its final " AND ".
                int index = filenameSq.lastIndexOf(condition);
                filenameSq.delete(index, index + condition.length());
            }

            // VeryImportant: Close query with ");"
            filenameSq.append(");");
        }

        // This runs before any group is created, so an empty search inserts nothing.
        if (criteriaCounter <= 0)
        {
            return null;
        }

        if (searchStringBuffer.length() == 0)
        {
            searchStringBuffer.append(LocalizedStrings.getInstance().getString("filearchive/search/label"));
        }

        TreeGroup searchResults = new TreeGroup(searchStringBuffer.toString());
        searchResults.setKey(GroupKind.SEARCH_RESULTS.getValue() + "." + searchResults.getKey());
        // The group row is inserted and attached before the query runs, so it stays in place if
        // the query throws.
        addSubgroup(getSearchResultsGroup(), searchResults);

        boolean noSearchResults = true;
        Statement statement = null;
        ResultSet resultSql = null;
        try
        {
            statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            resultSql = statement.executeQuery(filenameSq.toString());

            while (resultSql.next())
            {
                // One file can show up in several view rows, one per group it belongs to.
                // addFileToGroup skips links that already exist, so each file is linked only once.
                addFileToGroup(searchResults, readFile(resultSql, searchResults));
                noSearchResults = false;
            }
            if (noSearchResults)
            {
                // removeGroup deletes the row and detaches the group from the search-results group
                // in memory.
                removeGroup(searchResults);
                searchResults = null;
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Search-Query: " + filenameSq, e);
        }
        finally
        {
            try
            {
                if (resultSql != null)
                {
                    resultSql.close();
                }
            }
            catch (SQLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            try
            {
                if (statement != null)
                {
                    statement.close();
                }
            }
            catch (SQLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
        }

        return searchResults;
    }

    /**
     * Appends column LIKE '%value%' followed by the joiner. Doubling each single quote keeps the
     * value inside the literal, for example O'Neil becomes '%O''Neil%'. A null or empty value
     * appends nothing and returns false, so the caller neither counts it nor adds it to the group
     * name.
     */
    private static boolean appendLikeCondition(StringBuffer buffer, String column, String val, String condition)
    {
        if (val != null && val.length() > 0)
        {
            buffer.append(column);
            buffer.append(" LIKE ");
            buffer.append("'");
            buffer.append("%");

            // Prevent from SQL-Inject
            val = val.replaceAll("'", "''");
            buffer.append(val);
            buffer.append("%");
            buffer.append("'");

            buffer.append(condition);
            return true;
        }

        return false;
    }

    /**
     * Inserts the group row with the parent's colour rather than the group's own, then attaches it
     * in memory only when the insert reported success. Commits in both cases and rolls back on an
     * exception. The statement is prepared again and closed on every call.
     */
    public final boolean addSubgroup(TreeGroup parentNode, TreeGroup group)
    {
        boolean success = false;
        try
        {
            connection = connector.getConnection();
            insertGroupStatement = connection.prepareStatement(insertGroupSql);
            insertGroupStatement.setString(1, group.getKey());
            insertGroupStatement.setString(2, group.getName());
            insertGroupStatement.setString(3, parentNode.getKey());
            insertGroupStatement.setString(4, parentNode.getColorText());
            insertGroupStatement.setString(5, group.getTag());

            int ret = insertGroupStatement.executeUpdate();

            if (ret != -1)
            {
                success = true;
                parentNode.addChild(group);
                logger.info("Add subgroup '" + group.getName() + "' to group '" + parentNode.getName() + "'");
            }
            else
            {
                success = false;
                logger.warning("Couldn't insert group = " + group.getName() + " to db");
            }
            connection.commit();
        }
        catch (SQLException e)
        {
            success = false;
            logger.log(Level.WARNING, "Couldn't insert fileArchiveGroup", e);
            try
            {
                connection.rollback();
            }
            catch (SQLException e2)
            {
                logger.log(Level.WARNING, "", e);
            }
        }
        finally
        {
            if (insertGroupStatement != null)
            {
                try
                {
                    insertGroupStatement.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return success;
    }

    /**
     * Binds the same seventeen fields as insertFileIntoGroup, in the same order, then the id again
     * for the WHERE clause. A track that isn't in FA_FILE updates zero rows and still returns
     * true.
     */
    public final boolean updateFile(Track file)
    {
        boolean success = false;
        try
        {
            updateFileStatement.setString(1, file.getUniqueId());
            updateFileStatement.setString(2, file.getPath());
            updateFileStatement.setString(3, file.getGenre());
            updateFileStatement.setString(4, file.getTitle());
            updateFileStatement.setDouble(5, file.getRating());
            updateFileStatement.setString(6, file.getAlbum());
            updateFileStatement.setString(7, file.getComposer());
            updateFileStatement.setString(8, file.getArtist());
            updateFileStatement.setString(9, file.getSortArtist());
            updateFileStatement.setString(10, file.getComment());
            updateFileStatement.setLong(11, file.getDuration());
            updateFileStatement.setInt(12, file.getKind());
            updateFileStatement.setInt(13, file.getPlayCount());
            updateFileStatement.setDouble(14, file.getLoudness());
            updateFileStatement.setInt(15, file.getTrackNumber());
            updateFileStatement.setInt(16, file.getRank());
            updateFileStatement.setInt(17, file.getTrackTotal());

            updateFileStatement.setString(18, file.getUniqueId());

            int ret = updateFileStatement.executeUpdate();
            if (ret != -1)
            {
                success = true;
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't update file: ", e);
        }

        return success;
    }

    /**
     * @param track Bpm is stored in its rating field
    */
    public final boolean updateFileBpm(Track track)
    {
        // Only the rating value, which this class reads and writes as bpm, is changed, matched on
        // the unique id.
        boolean success = false;
        try
        {
            updateFileBpmStatement.setDouble(1, track.getRating());
            updateFileBpmStatement.setString(2, track.getUniqueId());
            int ret = updateFileBpmStatement.executeUpdate();
            if (ret != -1)
            {
                success = true;
                logger.fine("File-BPM successfully updated. File: " + track + " - BPM: " + track.getRating());
            }
            else
            {
                success = false;
                logger.warning("Couln't update BPM of file " + track + " - BPM: " + track.getRating());
            }
        }
        catch (SQLException e)
        {
            success = false;
            logger.log(Level.WARNING, "Couln't update BPM of file " + track + " - BPM: " + track.getRating(), e);
        }

        return success;
    }

    /**
     * @param track is getting saved in the FA
     */
    public final boolean updateFileHits(Track track)
    {
        // After shutdown it reports true without writing, like addFileToHistory. Play count and
        // duration are written together in one update.
        boolean success = false;

        if (closed)
        {
            return true;
        }

        try
        {
            updateFileHitsStatement.clearParameters();
            updateFileHitsStatement.setInt(1, track.getPlayCount());
            updateFileHitsStatement.setLong(2, track.getDuration());
            updateFileHitsStatement.setString(3, track.getUniqueId());
            int ret = updateFileHitsStatement.executeUpdate();
            if (ret != -1)
            {
                success = true;
                logger.info("File hits and length successfully updated. File: " + track + " - Hits: " + track.getPlayCount() + " Length: "
                    + track.getDuration());
            }
            else
            {
                success = false;
                logger.warning("Couln't update file hits of file " + track + " - Hits: " + track.getPlayCount() + " Length: "
                    + track.getDuration());
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couln't update file hits of file " + track + " - Hits: " + track.getPlayCount() + " Length: "
                + track.getDuration(), e);
        }

        return success;
    }

    /**
     * @param track with new replay gain
     */
    public final boolean updateFileReplayGain(Track track)
    {
        // Writes the track's loudness into the replaygain column that readFile reads back.
        boolean success = false;
        try
        {
            updateFileReplayGainStatement.setDouble(1, track.getLoudness());
            updateFileReplayGainStatement.setString(2, track.getUniqueId());
            int ret = updateFileReplayGainStatement.executeUpdate();
            if (ret != -1)
            {
                success = true;
                logger.fine("File-ReplayGain successfully updated. File: " + track + " - ReplayGain: " + track.getLoudness());
            }
            else
            {
                success = false;
                logger.warning("Couln't update replaygain of file " + track + " - replaygain: " + track.getLoudness());
            }
        }
        catch (SQLException e)
        {
            success = false;
            logger.log(Level.WARNING, "Couln't update replaygain of file " + track + " - replaygain: " + track.getLoudness(), e);
        }

        return success;
    }

    /**
     * A null group is a no-op that returns true. Binds id, name, parent key, colour and tag, then
     * the id again for the WHERE clause, so the row's id is written back to itself.
     */
    public final boolean updateGroup(TreeGroup group)
    {
        if (group == null)
        {
            return true;
        }

        boolean success = false;
        try
        {
            updateGroupStatement.setString(1, group.getKey());
            updateGroupStatement.setString(2, group.getName());
            if (group.getParentKey() != null)
            {
                updateGroupStatement.setString(3, group.getParentKey());
            }
            else
            {
                updateGroupStatement.setString(3, null);
            }
            updateGroupStatement.setString(4, group.getColorText());
            updateGroupStatement.setString(5, group.getTag());
            updateGroupStatement.setString(6, group.getKey());

            int ret = updateGroupStatement.executeUpdate();

            if (ret != -1)
            {
                success = true;
                logger.info("Group " + group.getName() + " updated to db.");
            }
            else
            {
                logger.warning("Couldn't update group = " + group.getName() + " in db");
                success = false;
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }

        return success;
    }

    /**
     * A null session is a no-op that returns true. Binds key, name, timestamp and colour, then the
     * key again for the WHERE clause.
     */
    public final boolean updatePlayHistorySession(PlayHistorySession session)
    {
        if (session == null)
        {
            return true;
        }

        boolean success = false;
        try
        {
            updatePlayHistorySessionStatement.setString(1, session.getKey());
            updatePlayHistorySessionStatement.setString(2, session.getName());
            updatePlayHistorySessionStatement.setTimestamp(3, session.getDate());
            updatePlayHistorySessionStatement.setString(4, session.getColorText());
            updatePlayHistorySessionStatement.setString(5, session.getKey());

            int ret = updatePlayHistorySessionStatement.executeUpdate();

            if (ret != -1)
            {
                success = true;
                logger.info("PH-Session " + session.getName() + " updated to db.");
            }
            else
            {
                logger.warning("Couldn't update PH-Session = " + session.getName() + " in db");
                success = false;
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }

        return success;
    }

    /**
     * Runs REMOVE_FILES_WITHOUT_GROUP once and returns the affected row count, or -1 on error.
     */
    public final int removeFilesWithoutGroup()
    {
        int modifiedRows = -1;
        try
        {
            Statement st = connection.createStatement();
            modifiedRows = st.executeUpdate(removeFilesWithoutGroupSql);
            if (modifiedRows >= 0)
            {
                logger.info("Removed " + modifiedRows + " files without group.");
                return modifiedRows;
            }
            logger.warning("Failed removing files without group from DB");

        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Failed removing files without group from DB", e);
        }

        return modifiedRows;
    }

    /**
     * Counts every group row, default groups included; -1 on error.
     */
    public final int countGroups()
    {
        Statement s = null;
        ResultSet rs = null;
        int groups = -1;

        String sql = "SELECT COUNT(id) FROM fa_group";

        try
        {
            s = connection.createStatement();
            rs = s.executeQuery(sql);
            if (rs.next())
            {
                groups = rs.getInt(1);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't read count of fa_groups", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (s != null)
            {
                try
                {
                    s.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return groups;
    }

    /**
     * Counts every row in FA_FILE whatever its group links; -1 on error.
     */
    public final int countFiles()
    {
        Statement s = null;
        ResultSet rs = null;
        int files = -1;

        String sql = "SELECT COUNT(id) FROM FA_FILE";

        try
        {
            s = connection.createStatement();
            rs = s.executeQuery(sql);
            if (rs.next())
            {
                files = rs.getInt(1);
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't read nr of files", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (s != null)
            {
                try
                {
                    s.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return files;
    }
}
