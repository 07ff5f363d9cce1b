/*
 * Writes small untagged audio files (MP3, FLAC, MP4 and, through PlayerDeckTest, WAV) into a
 * temporary folder and runs them through the tag writer, the per-file tagger, the archive and the
 * tag dialog. Tests read tags, edit and write them, then read them back from the file or the
 * archive. Reload and analysis jobs run as threads that the tests join, and their progress dialogs
 * are checked to be gone afterwards. The application is started once for the class, and the
 * archive, players and playlists it holds are shared by all tests.
 */
package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvato.id3.Id3Genres;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TagsTest {

    @ClassRule
    public static final TemporaryFolder dir = new TemporaryFolder();

    /**
     * Singleton writer shared by every test.
     */
    private static final Id3TagWriter tags = Id3TagWriter.getInstance();

    @BeforeClass
    public static void start() throws Exception {
        // Full start-up once, so the archive, players, main frame and playlist manager used below
        // exist.
        AfterLicence.start();
    }

    /** Silent MPEG-1 layer III frames, 128 kbit/s at 44.1 kHz, without a tag. */
    static File mp3(String name) throws IOException {
        // One 417-byte frame with its first three header bytes set and the rest zero, written 50
        // times in a row.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        return write(name, frame, 50);
    }

    /** A FLAC stream header (44.1 kHz, stereo, 16 bit, 10 s) and no tag. */
    static File flac(String name) throws IOException {
        // Starts with the fLaC marker; the other fields carry the stream values named above, and
        // the rest of the 1042 bytes stays zero.
        ByteBuffer b = ByteBuffer.allocate(1042).put("fLaC".getBytes()).putInt(0x80000022);
        b.putInt(0x10001000).put(new byte[6]).putLong((44100L << 44) | (1L << 41) | (15L << 36) | 441000);
        return write(name, b.array(), 1);
    }

    private static byte[] box(String type, byte[]... parts) {
        // The size counts the 8 header bytes: box("mdat", new byte[100]) is 108 bytes, starting
        // with the int 108 and then the four type letters.
        int n = 8;
        for (byte[] p : parts) {
            n += p.length;
        }
        ByteBuffer b = ByteBuffer.allocate(n).putInt(n).put(type.getBytes());
        for (byte[] p : parts) {
            b.put(p);
        }
        return b.array();
    }

    private static byte[] ints(int... values) {
        // ByteBuffer writes big-endian, so each int becomes four bytes, high byte first.
        ByteBuffer b = ByteBuffer.allocate(values.length * 4);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }

    /** An AAC track's MP4 boxes (10 s) with an empty sample and no metadata. */
    static File mp4(String name) throws IOException {
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] ftyp = box("ftyp", "M4A ".getBytes(), ints(0), "M4A mp42isom".getBytes());
        byte[] esds = box("esds", ints(0), new byte[] {3, 25, 0, 1, 0, 4, 17, 0x40, 0x15, 0, 0, 0, 0, 1, (byte) 0xF4, 0, 0, 1,
                (byte) 0xF4, 0, 5, 2, 0x12, 0x10, 6, 1, 2});
        byte[] mp4a = box("mp4a", new byte[6], new byte[] {0, 1}, new byte[8], new byte[] {0, 2, 0, 16}, new byte[4],
                ints(44100 << 16), esds);
        // Tables for a single sample; the stco chunk offset of 0 is overwritten below.
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), mp4a), box("stts", ints(0, 1, 1, 441000)),
                box("stsc", ints(0, 1, 1, 1, 1)), box("stsz", ints(0, 0, 1, 100)), box("stco", ints(0, 1, 0)));
        byte[] minf = box("minf", box("smhd", ints(0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
        byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 44100, 441000, 0x55c40000)),
                box("hdlr", ints(0, 0), "soun".getBytes(), ints(0, 0, 0), new byte[1]), minf);
        byte[] moov = box("moov", box("mvhd", ints(0, 0, 0, 1000, 10000, 0x10000, 0x01000000, 0, 0), matrix, new byte[24], ints(2)),
                box("trak", box("tkhd", ints(1, 0, 0, 1, 0, 10000, 0, 0, 0, 0x01000000), matrix, ints(0, 0)), mdia));
        // The last four bytes of moov hold the stco chunk offset, set here to ftyp + moov + 8: the
        // first byte of the mdat payload after its 8-byte header.
        ByteBuffer.wrap(moov).putInt(moov.length - 4, ftyp.length + moov.length + 8);
        // The extra 108 bytes are the mdat box: 8 header bytes plus 100 zero bytes.
        byte[] file = ByteBuffer.allocate(ftyp.length + moov.length + 108).put(ftyp).put(moov).put(box("mdat", new byte[100])).array();
        return write(name, file, 1);
    }

    private static File write(String name, byte[] data, int times) throws IOException {
        // Writes data times times in a row into the class folder, replacing any file of the same
        // name.
        File file = new File(dir.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        for (int i = 0; i < times; i++) {
            out.write(data);
        }
        out.close();
        return file;
    }

    @Test
    public void tagsAreReadEditedWrittenAndReadAgain() throws Exception {
        // The mp3 name has the "Artist - Title" form, which the reader uses when there is no tag.
        for (File file : new File[] {mp3("Some Artist - Some Title.mp3"), flac("b.flac"), mp4("c.m4a")}) {
            Track track = new Track(file);
            assertTrue(tags.read(track));
            if (file.getName().endsWith("mp3")) {
                assertEquals("Some Artist", track.getArtist());
                assertEquals("Some Title", track.getTitle());
                // An untagged mp3 reads with a rank of 128.
                assertEquals(128, track.getRank());
            }
            track.setTitle("Title");
            track.setArtist("Artist");
            track.setSortArtist("Techno");
            track.setRating(127.6);
            track.setKind(4);
            track.setComment("nice");
            track.setLoudness(-3.5);
            // Must succeed for all three formats; the file name labels any failure.
            assertTrue(file.getName(), tags.write(track, true));

            Track again = new Track(file);
            tags.read(again);
            assertEquals("Title", again.getTitle());
            assertEquals("Artist", again.getArtist());
            assertEquals("Techno", again.getSortArtist());
            assertEquals("nice", again.getComment());
            // MP4 keeps a whole BPM; FLAC has no rating field
            assertEquals(file.getName().endsWith("m4a") ? 128 : 127.6, again.getRating(), 0.001);
            // Kind 4 reads back as 0 only from FLAC.
            assertEquals(file.getName().endsWith("flac") ? 0 : 4, (int) again.getKind());
            assertEquals(-3.5, again.getLoudness(), 0.001);
        }
    }

    @Test
    public void trackNumberAndTotalAreParsedFromTheDashForm() throws Exception {
        MediaTagger tagger = new MediaTagger(mp3("dash.mp3").getPath());
        // "3-12" gives track 3 of 12.
        tagger.parseTrackNumber("3-12");
        assertEquals(3, tagger.getTrackNumber());
        assertEquals(12, tagger.getTrackTotal());
    }

    private static List<Track> archived(int count) throws Exception {
        List<Track> tracks = new ArrayList<Track>();
        for (int i = 0; i < count; i++) {
            // The title "New i" is written only into the file's tag, so the archive's Track learns
            // it only through a reload.
            Track track = new Track(mp3("reload" + i + ".mp3"));
            ArchiveManager.getInstance().add(track);
            MediaTagger tagger = new MediaTagger(track.getPath());
            tagger.setTitle("New " + i);
            tagger.saveTag();
            tracks.add(track);
        }
        return tracks;
    }

    @Test
    public void reloadReadsTagsIntoTheArchiveUntilCancelled() throws Exception {
        List<Track> tracks = archived(3);
        // Called with null as the first argument; the job runs as the returned thread.
        Thread job = tags.reloadTags(null, tracks);
        // the job waits for the dialog after the first track; cancel meanwhile
        SwingUtilities.invokeAndWait(() -> {
            // Spins on the event thread until the first track's title has been reloaded, then
            // clicks the button AfterLicence.button finds in the reload dialog.
            while (!tracks.get(0).getTitle().equals("New 0")) {
                Thread.yield();
            }
            AfterLicence.button(AfterLicence.window(ReloadId3Dialog.class)).doClick();
        });
        job.join();
        // Cancelled after the first track, so the second Track was never updated and keeps an
        // empty title.
        assertEquals("", tracks.get(1).getTitle());
        assertEquals("New 0", ArchiveManager.getInstance().getDatabase().getFileBySrc(tracks.get(0).getPath()).getTitle());

        // Without a cancel, the job reaches the last track.
        tags.reloadTags(null, tracks).join();
        assertEquals("New 2", ArchiveManager.getInstance().getDatabase().getFileBySrc(tracks.get(2).getPath()).getTitle());
        // Gives the dialog time to close before checking that none is left.
        Thread.sleep(200);
        assertEquals(null, AfterLicence.window(ReloadId3Dialog.class));
    }

    @Test
    public void analysisKeepsTheValuesTheEngineCannotCompute() throws Exception {
        List<Track> tracks = archived(2);
        // Values set on the first Track only; the silent files give the engine nothing to compute,
        // so they must survive the analysis.
        tracks.get(0).setRating(120);
        tracks.get(0).setLoudness(-2);
        tags.analyze(null, tracks).join();
        assertEquals(120, tracks.get(0).getRating(), 0);
        assertEquals(-2, tracks.get(0).getLoudness(), 0);
        // The second track had no rating and still has 0.
        assertEquals(0, tracks.get(1).getRating(), 0);
        Thread.sleep(200);
        assertEquals(null, AfterLicence.window(AnalyzingFilesDialog.class));
    }

    @Test
    public void tagsOfAPlayingTrackAreWrittenAtQuit() throws Exception {
        Track track = new Track(mp3("playing.mp3"));
        NativePlayer deck = (NativePlayer) AudioEngine.getInstance().getPlayers().get(0);
        // The file is loaded and playing on the first player, so the write of its tag is refused.
        deck.loadFile(track.getFile());
        deck.play();
        track.setTitle("Later");
        assertFalse(tags.write(track, true));
        // The file is unchanged: its title still reads "playing".
        assertEquals("playing", new MediaTagger(track.getPath()).getTitle());
        deck.stop();

        // After stop, the saving queue processed at quit writes the refused edit.
        MainFrame.getInstance().processId3SavingQueue();
        assertEquals("Later", new MediaTagger(track.getPath()).getTitle());
    }

    @Test
    public void addedFilesWithAndWithoutTagsAreEditedAndWrittenBackWithoutErrors() throws Exception {
        File tagged = mp3("year.mp3");
        MediaTagger tagger = new MediaTagger(tagged.getPath());
        tagger.setTitle("Old");
        tagger.setArtist("Artist");
        tagger.setAlbum("Album");
        tagger.setGenre("Techno");
        tagger.setYear("1999");
        tagger.saveTag();
        // A tagged mp3 with a year, an untagged mp3 and a one-second WAV.
        List<File> files = Arrays.asList(tagged, mp3("untagged.mp3"), PlayerDeckTest.wav(dir.getRoot(), "untagged.wav", 1000));
        SwingUtilities.invokeAndWait(() -> {
            // The group and file adding run on the event thread and are waited for with
            // invokeAndWait.
            TreeGroup group = new TreeGroup("Years");
            PlaylistManager.getInstance().addPlaylist(null, group, false);
            PlaylistManager.getInstance().addFiles(group, files);
        });
        // The tag's year 1999 appears in the archive entry's composer field.
        assertEquals("1999", ArchiveManager.getInstance().getDatabase().getFileBySrc(tagged.getPath()).getComposer());

        List<LogRecord> warnings = new ArrayList<LogRecord>();
        // Catches every record at WARNING or above on the root logger while the tags are written.
        Handler handler = new Handler() {
            public void publish(LogRecord r) {
                if (r.getLevel().intValue() >= Level.WARNING.intValue()) warnings.add(r);
            }
            public void flush() { }
            public void close() { }
        };
        Logger.getLogger("").addHandler(handler);
        try {
            for (File file : files) {
                Track track = ArchiveManager.getInstance().getDatabase().getFileBySrc(file.getPath());
                track.setTitle("New");
                track.setAlbum("Other");
                // Each file, tagged or not, WAV included, must take the new title and album.
                assertTrue(file.getName(), tags.write(track, false));
                MediaTagger again = new MediaTagger(file.getPath());
                assertEquals("New", again.getTitle());
                assertEquals("Other", again.getAlbum());
            }
        } finally {
            // Removed in finally, so a failing write does not leave the handler on the root
            // logger.
            Logger.getLogger("").removeHandler(handler);
        }
        assertTrue(String.valueOf(warnings), warnings.isEmpty());
        // Writing the title and album keeps the year already in the tag.
        assertEquals("1999", new MediaTagger(tagged.getPath()).getYear());
    }

    @Test
    public void tagDialogOffersTheGenreListAndKeepsATypedGenre() throws Exception {
        Track track = new Track(mp3("genre.mp3"));
        ArchiveManager.getInstance().add(track);
        // invokeLater keeps the test thread free to find and answer the pane while the dialog is
        // open.
        SwingUtilities.invokeLater(() -> new TrackTagDialog(PlaylistManager.getInstance().getTrackTable(), track).showDialog());
        JOptionPane pane = AfterLicence.optionPane(10);
        // The genre combo is child 7 of the message panel, so the panel's layout order is part of
        // this check.
        JComboBox genre = (JComboBox) ((JPanel) pane.getMessage()).getComponent(7);
        Id3Genres genres = Id3Genres.getInstance(null);
        // One entry per known genre, in the list's order.
        assertEquals(genres.size(), genre.getItemCount());
        assertEquals("Discofox", genre.getItemAt(genres.indexOf("Discofox")));
        assertTrue(genre.isEditable());

        SwingUtilities.invokeAndWait(() -> {
            // A genre not in the list is typed into the editor, then OK is set as the pane's value
            // to close the dialog.
            genre.getEditor().setItem("Nu Disco");
            pane.setValue(JOptionPane.OK_OPTION);
        });
        // Flushes the event queue so the dialog's OK handling has run before the checks.
        SwingUtilities.invokeAndWait(() -> { });
        // The typed genre is stored in the archive entry's sort-artist field.
        assertEquals("Nu Disco", ArchiveManager.getInstance().getDatabase().getFileBySrc(track.getPath()).getSortArtist());
        File saved = new File(SystemPreferences.getInstance().getUMDataDirectory(), "genres.xml");
        // The new genre is also added to genres.xml in the data folder.
        assertTrue(((List) new ListSerializer().readFile(saved)).contains("Nu Disco"));
    }
}
