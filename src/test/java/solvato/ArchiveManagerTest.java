/*
 * Runs the file archive against a fresh HSQLDB under a temporary folder that stands in for the
 * user's home directory. Each test points user.home at that folder and keeps the ArchiveManager,
 * FileArchiveDatabase and DatabaseConnector singletons so tearDown can put them back. start() and
 * stop() open and close the archive, and a test may call them more than once to act as several
 * program runs. The tests cover schema upgrade and its rollback, groups and playlists, per-track
 * data, search, play history and the consistency check.
 */
package solvato;

import static org.junit.Assert.*;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file archive through ArchiveManager, on an HSQLDB in a temporary user directory.
 */
public class ArchiveManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The real user.home, written back in tearDown once the archive has been shut down.
     */
    private String home;
    /**
     * The *Before fields hold whatever singletons were in place before the test; archive and db
     * are the ones the latest start() built.
     */
    private ArchiveManager archive, archiveBefore;
    private FileArchiveDatabase db, dbBefore;
    private DatabaseConnector connectorBefore;

    @Before
    public void setUp() {
        home = System.getProperty("user.home");
        archiveBefore = ArchiveManager.instance;
        dbBefore = FileArchiveDatabase.instance;
        connectorBefore = DatabaseConnector.instance;
        // Only the connector is cleared here, once per test; start() clears the other two
        // singletons on every call.
        DatabaseConnector.instance = null;
        // Must be set before start(), because start() is this test's first use of
        // SystemPreferences and the archive.
        System.setProperty("user.home", tmp.getRoot().getPath());
        start();
    }

    @After
    public void tearDown() {
        // Shutting down comes before user.home is restored, so the temporary archive is the one
        // closed.
        stop();
        System.setProperty("user.home", home);
        ArchiveManager.instance = archiveBefore;
        FileArchiveDatabase.instance = dbBefore;
        DatabaseConnector.instance = connectorBefore;
    }

    /** What SplashScreen does at the start: the archive directory, then ArchiveManager. */
    private void start() {
        SystemPreferences.getInstance().getCurrentFileArchiveDirectory().mkdirs();
        // Clearing both singletons makes the next getInstance calls build new objects; the upgrade
        // test depends on this to restart the archive.
        ArchiveManager.instance = null;
        FileArchiveDatabase.instance = null;
        archive = ArchiveManager.getInstance();
        db = archive.getDatabase();
    }

    /** The archive steps of ShutdownWorker. */
    private void stop() {
        ArchiveManager.getInstance().stopBackgroundTasks();
        ArchiveManager.getInstance().shutdown();
        FileArchiveDatabase.getInstance().shutdown();
        SessionCleaner.getInstance().clean();
    }

    /**
     * Makes an empty .mp3 under the temporary root, named after the title, so the track has a real
     * file. The bpm argument goes through setRating and the year through setComposer, and the
     * tests read them back with the same getters.
     */
    private Track track(String title, String artist, double bpm, String year) throws Exception {
        Track t = new Track(new File(tmp.getRoot(), title + ".mp3").getPath());
        // The return value is ignored, so two tracks with one title would share a file.
        new File(t.getPath()).createNewFile();
        t.setTitle(title);
        t.setArtist(artist);
        t.setRating(bpm);
        t.setComposer(year);
        assertTrue(archive.add(t));
        return t;
    }

    private static List<String> titles(List<?> items) {
        List<String> names = new ArrayList<String>();
        for (Object o : items) {
            // Any element that is not a Track is cast to TreeGroup, so other types throw
            // ClassCastException.
            names.add(o instanceof Track ? ((Track) o).getTitle() : ((TreeGroup) o).getName());
        }
        return names;
    }

    /**
     * Sorting by name gives order-free comparisons: Outro and Intro found in either order both
     * give "[Intro, Outro]".
     */
    private static String sorted(List<?> items) {
        List<String> names = titles(items);
        Collections.sort(names);
        return names.toString();
    }

    /**
     * Assumes every child of the group is a TreeGroup; returns the first child with the name, or
     * null when none matches.
     */
    private TreeGroup child(TreeGroup parent, String name) {
        for (Object o : parent) {
            if (((TreeGroup) o).getName().equals(name)) {
                return (TreeGroup) o;
            }
        }
        return null;
    }

    /** Answers "Yes" to every option pane shown, counting them. */
    private static Thread answerYes(final int[] answered) {
        // A pane is answered only in a later 100 ms round than the one that first recorded it in
        // seen. Its value must also still be uninitialized, so each pane is counted once even if
        // it stays on screen.
        Thread t = new Thread() {
            JOptionPane seen;

            public void run() {
                while (!isInterrupted()) {
                    try {
                        for (Window w : Window.getWindows()) {
                            final JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w) : null;
                            // answered once it has been seen showing for a while
                            if (pane != null && pane == seen && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                                answered[0]++;
                                // The value is set on the event thread; a JOptionPane dialog
                                // closes when its value changes.
                                SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.YES_OPTION));
                            }
                            // When a window holds no pane, seen keeps the last pane found, so the
                            // next round can still match it.
                            seen = pane != null ? pane : seen;
                        }
                        Thread.sleep(100);
                    } catch (Exception e) {
                        // interrupt() during sleep throws InterruptedException and ends the thread
                        // here; any other exception ends it quietly too.
                        return;
                    }
                }
            }
        };
        t.start();
        return t;
    }

    /**
     * Depth-first search that returns the first JOptionPane in the component tree, or null.
     */
    private static JOptionPane find(Component c) {
        if (c instanceof JOptionPane) {
            return (JOptionPane) c;
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                JOptionPane p = find(k);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void firstStartCreatesSecondKeepsOlderIsUpgraded() throws Exception {
        // A first start creates these three root groups and writes version 2.3.9.
        assertEquals("[Play history, Search, Unsorted]", sorted(archive.getRootGroup()));
        assertEquals("2.3.9", db.getSystemValue("fa_version"));
        TreeGroup house = new TreeGroup("House");
        house.setTag("club");
        assertTrue(archive.addGroup(archive.getRootGroup(), house));
        Track a = track("a", "Ann", 120, "1999");
        assertTrue(archive.addToPlaylist(house, a));
        // make it an archive of the version before: no play history
        Statement st = db.connection.createStatement();
        st.execute("DROP TABLE PH_FILE");
        st.execute("DROP TABLE PH_SESSION");
        st.execute("DELETE FROM FA_GROUP WHERE id='1'");
        st.execute("UPDATE FA_SYSTEM SET value='2.3.8' WHERE key='fa_version'");
        stop();

        int[] answered = {0};
        Thread yes = answerYes(answered);
        // The first start after the downgrade upgrades the archive; the second must not ask again,
        // so one answered pane in total proves the prompt appears once.
        start();
        stop();
        start();
        // Interrupting ends the answering thread's loop.
        yes.interrupt();
        assertEquals(1, answered[0]);
        assertEquals("2.3.9", db.getSystemValue("fa_version"));
        TreeGroup root = archive.getRootGroup();
        assertEquals("[House, Play history, Search, Unsorted]", sorted(root));
        house = child(root, "House");
        assertEquals("club", house.getTag());
        // The group looked up by id has the same root object as its parent, so the database and
        // the tree share group objects.
        assertSame(root, db.getGroupById(house.getKey()).getParent());
        Track read = (Track) db.getFilesInGroup(house, null, null).get(0);
        assertEquals("Ann", read.getArtist());
        assertEquals("1999", read.getComposer());
        // Succeeds only if the upgrade recreated the play history tables.
        assertTrue(db.addPlayHistorySession(new PlayHistorySession()));
    }

    @Test
    public void aFailedUpgradeIsUndone() throws Exception {
        // the version is written, then a later statement fails: the play history group is there
        db.sqlProperties.setProperty("UPGRADE_2.3.7", "UPDATE FA_SYSTEM SET value='2.3.8' WHERE key='fa_version';"
                + "INSERT INTO FA_GROUP (id, name, parent_id) VALUES ('{fa_group_id}', 'again', '{fa_group_parent_id}')");
        Method upgrade = FileArchiveDatabase.class.getDeclaredMethod("runUpgradeScript", String.class);
        upgrade.setAccessible(true);
        // runUpgradeScript is private and is reached by reflection; it returns false on failure.
        // The version still reading 2.3.9 shows the first statement was rolled back, and
        // auto-commit must be on again afterwards.
        assertEquals(false, upgrade.invoke(db, "2.3.7"));
        assertEquals("2.3.9", db.getSystemValue("fa_version"));
        assertTrue(db.connection.getAutoCommit());
    }

    @Test
    public void groupsAndPlaylists() throws Exception {
        TreeGroup root = archive.getRootGroup();
        // Baseline count, so the later check does not depend on the built-in groups.
        int groups = db.countGroups();
        TreeGroup sets = new TreeGroup("Sets"), party = new TreeGroup("Party");
        assertTrue(archive.addGroup(root, sets));
        assertTrue(archive.addGroup(sets, party));
        Track a = track("a", "Ann", 0, ""), b = track("b", "Bob", 0, ""), c = track("c", "Cid", 0, "");
        for (Track t : new Track[] {b, a, c}) {
            assertTrue(archive.addToPlaylist(party, t));
        }
        assertTrue(archive.isTrackInGroup(a, party));
        // The playlist comes back ordered by the column and direction given, not by insertion
        // order b, a, c.
        assertEquals("[c, b, a]", "" + titles(db.getFilesInGroup(party, "title", "DESC")));
        assertTrue(db.removeFileFromGroup(party, b));
        // Removing a track that is no longer in the group returns false.
        assertFalse(db.removeFileFromGroup(party, b));
        assertEquals("[a, c]", "" + titles(db.getFilesInGroup(party, "title", "ASC")));
        // Every added track also appears in the Unsorted group.
        assertEquals("[a, b, c]", sorted(db.getFilesInGroup(db.getGroupById(GroupKind.UNSORTED.getValue()), null, null)));
        // rename and move to the root, as the tree does
        party.setName("Party 2");
        // The tree is changed first; updateGroup then writes the new name and parent.
        party.removeFromParent();
        root.addChild(party);
        assertTrue(db.updateGroup(party));
        // Once Party has moved out, Sets has no entries even when its subgroups are counted.
        assertFalse(archive.hasArchiveEntry(sets, true));
        assertTrue(archive.hasArchiveEntry(party, false));
        db.reload();
        assertEquals("[Party 2, Play history, Search, Sets, Unsorted]", sorted(root));
        assertEquals(root.getKey(), child(root, "Party 2").getParentKey());
        // a group with four children goes with all of them
        TreeGroup old = new TreeGroup("Old");
        archive.addGroup(root, old);
        for (int i = 0; i < 4; i++) {
            archive.addGroup(old, new TreeGroup("old" + i));
        }
        assertTrue(db.removeGroup(old));
        assertTrue(db.removeGroup(child(root, "Party 2")));
        // Sets, Party, Old and its four children add 7 groups; removing Old removes its 4 children
        // as well, and Party 2 is removed too, so 7 - 5 - 1 leaves baseline + 1.
        assertEquals(groups + 1, db.countGroups());
        db.reload();
        assertEquals("[Play history, Search, Sets, Unsorted]", sorted(root));
    }

    @Test
    public void cuePointsLoopsHitsBpmAndGain() throws Exception {
        Track t = track("a", "Ann", 0, "");
        assertTrue(archive.saveCuePoint(t, 2, 1500));
        // A second cue at index 2 replaces the first, so 1600 is read back.
        assertTrue(archive.saveCuePoint(t, 2, 1600));
        // Both ends are above Integer.MAX_VALUE (2147483647), so these checks fail if the range is
        // stored as an int.
        assertTrue(archive.saveLoopRange(t, 1, 3000000000L, 3000004000L));
        assertEquals(3000000000L, t.getRange(1)[0]);
        t.setRating(128.5);
        assertTrue(db.updateFileBpm(t));
        t.setLoudness(-6.5);
        assertTrue(db.updateFileReplayGain(t));
        // Two registrations give the play count of 2 checked below; stopBackgroundTasks runs
        // before the data is read back.
        archive.registerTrack(t);
        archive.registerTrack(t);
        archive.stopBackgroundTasks();

        assertNull(Track.copyOf(new Track()).getPath());
        // A new Track for the same path is found by contains, and afterwards holds the stored
        // track's unique id.
        Track copy = new Track(t.getPath());
        assertTrue(archive.contains(copy, true));
        assertEquals(t.getUniqueId(), copy.getUniqueId());
        // The archive holds only this track, so element 0 is it.
        Track read = (Track) db.getFilesSorted(true, true, null, null).get(0);
        assertEquals(1600, read.getOffset(2));
        assertArrayEquals(new long[] {3000000000L, 3000004000L}, read.getRange(1));
        assertEquals(128.5, read.getRating(), 0);
        assertEquals(-6.5, read.getLoudness(), 0);
        assertEquals(2, read.getPlayCount());
    }

    @Test
    public void searchByTextAndRanges() throws Exception {
        track("Intro", "Ann", 128, "1995");
        track("Outro", "Ann", 90, "2005");
        track("Mid", "Bob", 128, "2005");
        int groups = db.countGroups();
        Criteria text = new Criteria();
        text.fullText = "ann";
        // The lower-case "ann" matches artist Ann. Each search that finds something adds a group
        // under the search results group, keyed with its value plus ".".
        TreeGroup found = archive.search(text, false);
        assertTrue(found.getKey().startsWith(GroupKind.SEARCH_RESULTS.getValue() + "."));
        assertSame(db.getSearchResultsGroup(), found.getParent());
        assertEquals("[Intro, Outro]", sorted(db.getFilesInGroup(found, null, null)));

        Criteria and = new Criteria();
        and.artist = "Ann";
        and.minBpm = 100.0;
        and.maxBpm = 140.0;
        // Fields are combined with AND when the second argument is false: Ann and 100–140 bpm
        // keeps Intro (128) and drops Outro (90).
        assertEquals("[Intro]", sorted(db.getFilesInGroup(archive.search(and, false), null, null)));
        Criteria years = new Criteria();
        years.minYear = 2000;
        years.maxYear = 2010;
        assertEquals("[Mid, Outro]", sorted(db.getFilesInGroup(archive.search(years, false), null, null)));
        Criteria or = new Criteria();
        or.artist = "Bob";
        or.maxYear = 1999;
        // true joins the fields with OR: artist Bob gives Mid, year up to 1999 gives Intro (1995).
        assertEquals("[Intro, Mid]", sorted(db.getFilesInGroup(archive.search(or, true), null, null)));

        or.artist = "Zed";
        // Zed together with the year limit matches nothing, and search returns null; an empty
        // Criteria also returns null.
        assertNull(archive.search(or, false));
        assertNull(archive.search(new Criteria(), false));
        // Four searches found tracks and each added a group; the two null searches added none.
        assertEquals(groups + 4, db.countGroups());
    }

    @Test
    public void playHistory() throws Exception {
        for (String title : new String[] {"b", "a", "c"}) {
            archive.registerTrack(track(title, "Ann", 0, ""));
            // The 20 ms gap keeps the three plays in a known order.
            Thread.sleep(20);
        }
        // Called before the history is read; all three plays land in one session.
        archive.stopBackgroundTasks();
        List<?> sessions = db.getAllPlayHistorySessions();
        assertEquals(1, sessions.size());
        String id = ((PlayHistorySession) sessions.get(0)).getKey();
        List<Object> played = new ArrayList<Object>();
        // true lists files in play order; false gives the reverse, so its first entry is c.
        for (Object f : db.getPlayHistoryFiles(id, true)) {
            played.add(((PlayHistoryFile) f).track);
        }
        assertEquals("[b, a, c]", "" + titles(played));
        assertEquals("c", ((PlayHistoryFile) db.getPlayHistoryFiles(id, false).get(0)).track.getTitle());
        assertTrue(db.clearPlayHistoryFilesAndCommit() && db.clearPlayHistorySessionsAndCommit());
        assertTrue(db.getAllPlayHistorySessions().isEmpty() && db.getAllPlayHistoryFiles().isEmpty());
    }

    @Test
    public void consistencyCheckRemovesMissingFiles() throws Exception {
        Track cd = new Track();
        cd.setUniqueId("0");
        cd.setPath("cd://0/disc/1");
        cd.setTitle("cd");
        archive.add(cd);
        Track gone = track("gone", "Ann", 0, ""), kept = track("kept", "Ann", 0, "");
        archive.saveLoopRange(gone, 0, 1, 2);
        // Deleting gone's file leaves one missing track, so checkConsistency reports 1.
        assertTrue(new File(gone.getPath()).delete());
        assertEquals(1, archive.checkConsistency());
        assertEquals("[cd, kept]", sorted(db.getAllFiles(false, false)));
        // The loop range saved for the removed track is deleted along with it.
        assertFalse(db.connection.createStatement().executeQuery("SELECT * FROM FA_LOOP_RANGE").next());
    }
}
