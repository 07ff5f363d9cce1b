package solvato;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The file archive as the rest of the program sees it: groups, playlists and tracks over
 * FileArchiveDatabase. Played tracks are written in the background.
 */
public final class ArchiveManager {

    static ArchiveManager instance;
    private final Logger logger = Logger.getLogger(getClass().getName());
    private final FileArchiveDatabase database;
    /**
     * A single thread, so queued writes run one at a time in order, and session is only touched
     * there.
     */
    private final ExecutorService tasks = Executors.newSingleThreadExecutor();
    private PlayHistorySession session;

    public static synchronized ArchiveManager getInstance() {
        if (instance == null) {
            instance = new ArchiveManager();
        }
        return instance;
    }

    private ArchiveManager() {
        database = FileArchiveDatabase.getInstance();
        // Loaded once, when the manager is first made.
        database.reload();
    }

    public FileArchiveDatabase getDatabase() {
        return database;
    }

    public TreeGroup getRootGroup() {
        return database.getRootGroup();
    }

    public int checkConsistency() {
        return database.checkConsistency();
    }

    public boolean hasArchiveEntry(TreeGroup group, boolean recursive) {
        return !database.isGroupEmpty(group, recursive);
    }

    public boolean addGroup(TreeGroup parent, TreeGroup group) {
        return database.addSubgroup(parent, group);
    }

    /**
     * Looks the track up by its path; a track found takes the stored id. The flag is not read.
     */
    public boolean contains(Track track, boolean flag) {
        Track stored = database.getFileBySrc(track.getPath());
        if (stored == null) {
            return false;
        }
        track.setUniqueId(stored.getUniqueId());
        return true;
    }

    public boolean isTrackInGroup(Track track, TreeGroup group) {
        return database.isFileInGroup(track, group);
    }

    /**
     * Adds the track to the archive, in the group Unsorted.
     */
    public boolean add(Track track) {
        // The Unsorted group is looked up on every call.
        return addTrack(database.getGroupById(GroupKind.UNSORTED.getValue()), track);
    }

    public boolean addTrack(TreeGroup group, Track track) {
        return database.insertFileIntoGroup(group, track);
    }

    /**
     * Links a track of the archive to a group or playlist.
     */
    public boolean addToPlaylist(TreeGroup playlist, Track track) {
        return database.addFileToGroup(playlist, track);
    }

    public boolean saveCuePoint(Track track, int index, long time) {
        // The track changes in memory even when the database write fails; the result reports the
        // write only.
        track.setOffset(index, time);
        return database.addCuePoint(track, index, time);
    }

    public boolean saveLoopRange(Track track, int bank, long in, long out) {
        // As with cue points, the track changes in memory even when the write fails.
        track.setRange(bank, in, out);
        return database.addLoopRange(track, bank, in, out);
    }

    public TreeGroup search(Criteria criteria, boolean orMode) {
        return database.search(criteria, orMode);
    }

    /**
     * Counts a track loaded on a deck as played: it joins the archive if it is not there, its hits
     * go up and it is added to this run's play-history session.
     */
    public void registerTrack(final Track track) {
        // The caller never waits on the database. After stopBackgroundTasks() the executor rejects
        // new tasks with RejectedExecutionException.
        tasks.execute(new Runnable() {
            public void run() {
                if (!contains(track, false)) {
                    add(track);
                }
                track.incrementPlayCount();
                database.updateFileHits(track);
                // Made on the first play of the run and reused after that, so one run gives one
                // session.
                if (session == null) {
                    session = new PlayHistorySession();
                    session.setName(DateFormat.getDateTimeInstance().format(new Date()));
                    session.setDate(new Timestamp(System.currentTimeMillis()));
                    database.addPlayHistorySession(session);
                }
                database.addFileToHistory(session.getKey(), new PlayHistoryFile(track));
            }
        });
    }

    /**
     * Runs the writes still queued, then takes no more.
     */
    public void stopBackgroundTasks() {
        tasks.shutdown();
        try {
            // Waits at most 30 seconds. Its result is not checked, so writes still running after
            // that are not waited for.
            tasks.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Closes only the database; run stopBackgroundTasks() first so queued writes find it open.
     */
    public void shutdown() {
        database.shutdown();
    }
}
