/*
 * Tests the CD dialog against an engine with a simulated drive and a local HTTP server that
 * answers the disc lookup. The server starts once on a free loopback port, and its address reaches
 * the program through the solvato.cddb.url property. PlayerNative.insertCd sets the drive, track
 * count, disc id and query each test sees. The tests cover no drive, a disc looked up and added
 * twice without duplicate files, and tracks handed to a collector without a new playlist.
 */
package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvato.preferences.SystemPreferences;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import model.PlayerNative;

import org.junit.BeforeClass;
import org.junit.Test;

public class OpenCdDialogTest {

    private static final String QUERY = "0a01b002 2 150 22650 602";

    @BeforeClass
    public static void start() throws Exception {
        AfterLicence.start();
        // Port 0 lets the system pick a free port, read back when the property is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/~cddb/cddb.cgi", exchange -> {
            // The command arrives URL-encoded in the query string, so it is decoded before
            // matching.
            String cmd = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
            // A query for the expected disc gets a 200 match, and a read gets a 210 record ending
            // with a lone dot. The second track's title is split over two TTITLE1 lines, so the
            // dialog has to join them into Second. Any other command gets 202.
            String answer = cmd.contains("cddb query " + QUERY) ? "200 rock 0a01b002 The Band / The Disc\n"
                    : cmd.contains("cddb read rock 0a01b002") ? "210 rock 0a01b002\nDTITLE=The Band / The Disc\nDYEAR=1999\n"
                            + "DGENRE=Rock\nTTITLE0=First\nTTITLE1=Sec\nTTITLE1=ond\n.\n" : "202 No match\n";
            // The answer is plain ASCII, so its character count equals the byte count written.
            exchange.sendResponseHeaders(200, answer.length());
            exchange.getResponseBody().write(answer.getBytes());
            exchange.close();
        });
        server.start();
        System.setProperty("solvato.cddb.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/~cddb/cddb.cgi");
    }

    private static OpenCdDialog open() throws Exception {
        return open(null);
    }

    /**
     * Builds and shows the dialog on the event thread; the array carries it out of the lambda.
     */
    private static OpenCdDialog open(TrackCollector collector) throws Exception {
        OpenCdDialog[] dialog = new OpenCdDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new OpenCdDialog(collector);
            dialog[0].setVisible(true);
        });
        return dialog[0];
    }

    @Test
    public void withoutDriveTheDialogSaysSoAndAddsNothing() throws Exception {
        PlayerNative.insertCd(null, 0, null, null);
        // The file count is taken first so the test can show that nothing was added.
        int files = ArchiveManager.getInstance().getDatabase().countFiles();
        OpenCdDialog dialog = open();
        assertEquals(LocalizedStrings.getInstance().getText("general/dialogs/opencd/txt[@id='no_drive']"),
                AfterLicence.answer(JOptionPane.OK_OPTION));
        SwingUtilities.invokeAndWait(dialog::addToPlaylist);
        assertEquals(files, ArchiveManager.getInstance().getDatabase().countFiles());
        dialog.dispose();
    }

    @Test
    public void discIsListedLookedUpAndAddedOnce() throws Exception {
        PlayerNative.insertCd("/dev/cdtest", 2, "0a01b002", QUERY);
        SystemPreferences.getInstance().setReadFromCDDB(true);
        int[] files = new int[2];
        // Runs twice, so the second pass can show that adding the same disc again makes no new
        // file rows.
        for (int time = 0; time < 2; time++) {
            OpenCdDialog dialog = open();
            // Polls with no time limit until both rows exist and the looked-up title has replaced
            // the second one.
            while (dialog.trackTable.getRowCount() < 2 || !"Second".equals(dialog.trackTable.getValueAt(1, 0))) {
                Thread.sleep(50);
            }
            // the lookup fills the labels on the event thread right after the titles
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals("First", dialog.trackTable.getValueAt(0, 0));
            assertEquals("The Band", dialog.artistLabel.getText());
            assertEquals("1999", dialog.yearLabel.getText());
            assertTrue(dialog.genreLabel.isShowing() && dialog.genreLabel.getWidth() > 0);
            SwingUtilities.invokeAndWait(dialog::addToPlaylist);
            // Adding closes the dialog and releases it.
            assertFalse(dialog.isDisplayable());
            files[time] = ArchiveManager.getInstance().getDatabase().countFiles();
        }
        assertEquals(files[0], files[1]);
        assertEquals("First", ArchiveManager.getInstance().getDatabase().getFileBySrc("cd:///dev/cdtest/0a01b002/1").getTitle());
        TreeGroup playlist = PlaylistManager.getInstance().getSelectedPlaylist();
        // The playlist is named from the artist and the disc title, joined with " - ".
        assertEquals("The Band - The Disc", playlist.getName());
        assertEquals(2, ArchiveManager.getInstance().getDatabase().countFilesInGroup(playlist, false));
    }

    @Test
    public void tracksForACollectorLeaveNoNewPlaylist() throws Exception {
        PlayerNative.insertCd("/dev/cdtest", 2, "0a01b002", QUERY);
        SystemPreferences.getInstance().setReadFromCDDB(true);
        // Clears the playlist tree's selection on the event thread, so no playlist is selected
        // when the tracks are collected.
        SwingUtilities.invokeAndWait(PlaylistManager.getInstance().getTree()::clearSelection);
        int groups = ArchiveManager.getInstance().getDatabase().countGroups();
        List<CdTrack> collected = new ArrayList<CdTrack>();
        OpenCdDialog dialog = open(new TrackCollector() {
            public void addTrack(CdTrack track) {
                collected.add(track);
            }

            public void finishAdding() {
            }
        });
        // Waits, with no time limit, until both rows are selected and the looked-up titles are in.
        while (dialog.trackTable.getSelectedRowCount() < 2 || !"Second".equals(dialog.trackTable.getValueAt(1, 0))) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(dialog::addToPlaylist);
        assertEquals(2, collected.size());
        // The unchanged group count shows that no playlist was created for the collected tracks.
        assertEquals(groups, ArchiveManager.getInstance().getDatabase().countGroups());
    }
}
