/*
 * Checks the ways the archive is filled: picking tracks from a plist music library, importing
 * another DJ program's group files, running GroupImporter on an empty folder, scanning folders on
 * disk, and exporting then re-importing a group. It reuses the archive, the panel and the helpers
 * of FileArchivePanelTest and writes every input file into a fresh temporary directory. Dialogs
 * shown by the importers are driven from the test thread by waiting until they are showing and
 * then clicking their buttons on the event thread.
 */
package solvato;

import static org.junit.Assert.*;

import com.solvato.preferences.SystemPreferences;

import java.awt.Cursor;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Filling the archive: iTunes picker, the other DJ program's archive, disk scan, group files.
 */
public class ImportersTest {
   static PlaylistManager panel;
   static FileArchiveDatabase db;
   static File dir;

   @BeforeClass
   public static void openArchive() throws Exception {
      // The archive is opened through the panel test's setup, so both classes work on the same
      // database and panel.
      FileArchivePanelTest.openArchive();
      panel = FileArchivePanelTest.panel;
      db = ArchiveManager.getInstance().getDatabase();
      dir = Files.createTempDirectory("import").toFile();
   }

   static void write(File f, String text) throws Exception {
      PrintWriter out = new PrintWriter(f, "UTF-8");
      out.print(text);
      out.close();
   }

   /**
    * Returns the first direct subgroup with the given name, or null if none has it; duplicates
    * beyond the first are ignored.
    */
   static TreeGroup child(TreeGroup parent, String name) {
      for (Object g : db.getSubgroups(parent)) {
         if (((TreeGroup) g).getName().equals(name)) {
            return (TreeGroup) g;
         }
      }
      return null;
   }

   /**
    * Builds one plist track entry. Its Location is the file's URI, so the picker can map the entry
    * back to the WAV file the test wrote.
    */
   static String plistTrack(int id, String artist, String name, File f) {
      return "<key>" + id + "</key><dict><key>Track ID</key><integer>" + id + "</integer><key>Name</key><string>" + name
            + "</string><key>Artist</key><string>" + artist + "</string><key>Genre</key><string>Pop</string>"
            + "<key>Total Time</key><integer>185000</integer><key>Location</key><string>" + f.toURI() + "</string></dict>";
   }

   @Test
   public void songsPickedFromAnITunesLibraryJoinTheArchiveAndAPlaylist() throws Exception {
      File a = FileArchivePanelTest.wav(dir, "a.wav"), b = FileArchivePanelTest.wav(dir, "b.wav"), c = FileArchivePanelTest.wav(dir, "c.wav");
      File library = new File(dir, "iTunes Library.xml");
      // The library holds three tracks and two playlists: "Library" with tracks 1 to 3, and "Abba"
      // with tracks 1 and 3.
      write(library, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" "
            + "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n<plist version=\"1.0\"><dict><key>Tracks</key><dict>"
            + plistTrack(1, "Abba", "Waterloo", a) + plistTrack(2, "Queen", "Bicycle", b) + plistTrack(3, "Abba", "Fernando", c)
            + "</dict><key>Playlists</key><array><dict><key>Name</key><string>Library</string><key>Playlist ID</key><integer>9</integer>"
            + "<key>Playlist Items</key><array><dict><key>Track ID</key><integer>1</integer></dict><dict><key>Track ID</key><integer>2</integer></dict>"
            + "<dict><key>Track ID</key><integer>3</integer></dict></array></dict>"
            + "<dict><key>Name</key><string>Abba</string><key>Playlist ID</key><integer>10</integer><key>Playlist Items</key><array>"
            + "<dict><key>Track ID</key><integer>1</integer></dict><dict><key>Track ID</key><integer>3</integer></dict></array></dict>"
            + "</array></dict></plist>");
      final ITunesImporter picker = new ITunesImporter();
      picker.importFile(library);
      // The sentinel -2 marks that showDialog has not returned yet, because the dialog is shown
      // from a later event-thread task.
      final int[] result = {-2};
      SwingUtilities.invokeLater(() -> result[0] = picker.showDialog(null));
      // The test waits until the dialog is showing and its status label has text, which is taken
      // as the library being loaded.
      while (picker.dialog == null || !picker.dialog.isShowing() || picker.statusLabel.getText() == null
            || picker.statusLabel.getText().length() == 0) {
         Thread.sleep(50);
      }
      FileArchivePanelTest.edt(() -> {
         // Index 1 is the "Abba" playlist with two tracks. Of those, only "Fernando" matches
         // "fern", which gives "1 of 2 items".
         picker.playlistCombo.setSelectedIndex(1);
         picker.searchField.requestFocus();
         picker.searchable = false;
         picker.searchField.setText("fern");
         return null;
      });
      assertEquals("1 of 2 items", FileArchivePanelTest.edt(picker.statusLabel::getText));
      FileArchivePanelTest.edt(() -> { picker.trackTable.selectAll(); FileArchivePanelTest.find(picker.dialog, "Add...").doClick(); return null; });
      while (result[0] == -2) {
         Thread.sleep(50);
      }
      // Clicking "Add..." ends the dialog with 0, and the selected file is the one behind track 3.
      assertEquals(0, result[0]);
      List files = picker.getSelectedFiles();
      assertEquals(c.getAbsoluteFile(), ((File) files.get(0)).getAbsoluteFile());
      TreeGroup playlist = FileArchivePanelTest.playlist("From iTunes");
      FileArchivePanelTest.edt(() -> { panel.addFiles(playlist, files); return null; });
      assertNotNull(db.getFileBySrc(c.getAbsolutePath()));
      assertEquals(1, db.getFilesInGroup(playlist, null, null).size());

      // shown again, the library is loaded already and the panel is not left busy
      final Object first = picker.dialog;
      SwingUtilities.invokeLater(() -> picker.showDialog(null));
      // The test waits for a new dialog object rather than the first one, so it checks the second
      // showing and not the closed first one.
      while (picker.dialog == first || !picker.dialog.isShowing()) {
         Thread.sleep(50);
      }
      // Because the library is already loaded, the panel must come back with the default cursor,
      // not a busy one.
      assertEquals(Cursor.DEFAULT_CURSOR, (int) FileArchivePanelTest.edt(() -> picker.importPanel.getCursor().getType()));
      FileArchivePanelTest.edt(() -> { FileArchivePanelTest.find(picker.dialog, "Cancel").doClick(); return null; });
   }

   @Test
   public void theOtherProgramsGroupsAreImportedWithTheirTracks() throws Exception {
      File x = FileArchivePanelTest.wav(dir, "x.wav"), y = FileArchivePanelTest.wav(dir, "y.wav"), z = FileArchivePanelTest.wav(dir, "z.wav");
      // The index file names a single group file holding 4 track lines.
      write(new File(dir, "GROUPS.gps"), "NumGroups=1\nNumFiles=4\nGroup1=house.grp\n");
      // a third header under no earlier group, a track with its last field empty, a line short of fields
      write(new File(dir, "house.grp"), "[House]\nTrack1=" + x.getAbsolutePath() + "|1|Artist X|Title X|Mix|Album|1999|Comment|House|0|3,5|1000\n"
            + "[House.Deep]\nTrack1=" + y.getAbsolutePath() + "|1|Artist Y|Title Y|Mix|Album|2001|Comment|Deep|0\n"
            + "[Trance]\nTrack1=" + z.getAbsolutePath() + "|1|Artist Z|Title Z|Mix|Album|2002|Comment|\nTrack2=" + z.getAbsolutePath() + "|1|Artist Z\n");
      // The import runs through the tool's own button. Its closing message is answered with OK and
      // its text checked for the success line and for one skipped file.
      ImporterPanel tool = FileArchivePanelTest.edt(() -> new ImporterPanel(DjSoftware.BPMSTUDIO));
      FileArchivePanelTest.edt(() -> {
         ((BpmStudioPanel) tool.djPanel).directoryField.setText(dir.getPath());
         tool.getImportButton().doClick();
         return null;
      });
      String message = AfterLicence.answer(JOptionPane.OK_OPTION);
      assertTrue(message.contains("<b>successfully</b> imported"));
      assertTrue(message.contains("Attention: 1 files couldn't be imported."));
      FileArchivePanelTest.edt(() -> { FileArchivePanelTest.find(tool, "Close").doClick(); return null; });
      assertFalse(tool.frame.isDisplayable());
      // "[House.Deep]" becomes a subgroup "Deep" under "House", while "[Trance]" ends up under the
      // root.
      TreeGroup house = child(db.getRootGroup(), "House");
      TreeGroup deep = child(house, "Deep");
      assertEquals("Artist X", ((Track) db.getFilesInGroup(house, null, null).get(0)).getArtist());
      // The rating field "3,5" uses a decimal comma and is read as 3.5.
      assertEquals(3.5, ((Track) db.getFilesInGroup(house, null, null).get(0)).getRating(), 0.001);
      assertEquals("Title Y", ((Track) db.getFilesInGroup(deep, null, null).get(0)).getTitle());
      // The Trance group holds the track whose last field is empty. The line short of fields is
      // the one file that was skipped.
      assertEquals("Title Z", ((Track) db.getFilesInGroup(child(db.getRootGroup(), "Trance"), null, null).get(0)).getTitle());
   }

   @Test
   public void aFailedImportRestoresTheSettingsAndStillReportsItsEnd() throws Exception {
      // Caching is switched on before the import so the test can check that the import, which
      // fails on an empty folder, leaves it on.
      SystemPreferences.getInstance().setUseFACaching(true);
      GroupImporter importer = new GroupImporter();
      importer.setDirectory(Files.createTempDirectory("empty").toFile());
      final boolean[] done = {false};
      // The flag becomes true once any event named "task_done" arrives and never goes back to
      // false.
      importer.addPropertyChangeListener(e -> done[0] |= e.getPropertyName().equals("task_done"));
      importer.execute();
      importer.get();
      // Property change events from the worker come on the event thread after get() returns, so
      // the flag is polled for up to 100 × 20 ms = 2 s.
      for (int i = 0; i < 100 && !done[0]; i++) {
         Thread.sleep(20);
      }
      assertTrue(done[0]);
      assertTrue(SystemPreferences.getInstance().isUseFACaching());
   }

   @Test
   public void aScannedFolderLandsInTheArchiveAndCancelStopsTheScan() throws Exception {
      File music = new File(dir, "music");
      new File(music, "sub").mkdirs();
      // The tree holds two WAV files, one in a subfolder, plus a text file that must not count as
      // a track.
      File one = FileArchivePanelTest.wav(music, "one.wav"), two = FileArchivePanelTest.wav(new File(music, "sub"), "two.wav");
      write(new File(music, "notes.txt"), "no audio");
      TreeGroup target = FileArchivePanelTest.playlist("Scanned");
      FileArchivePanelTest.edt(() -> { panel.scanDirectory(music, target); return null; });
      // The scan adds files in the background, so the group is polled for up to 5 s until both
      // files are in.
      for (int i = 0; i < 100 && db.getFilesInGroup(target, null, null).size() < 2; i++) {
         Thread.sleep(50);
      }
      assertEquals(2, db.getFilesInGroup(target, null, null).size());
      assertNotNull(db.getFileBySrc(two.getAbsolutePath()));
      // a title with a dot in it, from the file name
      assertEquals("Mr. Brown", PlaylistManager.trackFor(FileArchivePanelTest.wav(dir, "Ann - Mr. Brown.wav")).getTitle());

      TreeGroup cancelled = FileArchivePanelTest.playlist("Cancelled");
      // The scan is started and its dialog cancelled inside one event-thread task, so Cancel is
      // clicked as soon as the dialog is showing.
      HardDiskScanDialog dialog = FileArchivePanelTest.edt(() -> {
         panel.scanDirectory(music, cancelled);
         for (Window w : Window.getWindows()) {
            if (w instanceof HardDiskScanDialog && w.isShowing()) {
               FileArchivePanelTest.find((HardDiskScanDialog) w, "Cancel").doClick();
               return (HardDiskScanDialog) w;
            }
         }
         return null;
      });
      assertTrue(dialog.isCancelled());
      // Nothing signals the end of a cancelled scan, so the test waits a fixed 500 ms and then
      // expects an empty group.
      Thread.sleep(500);
      assertEquals(0, db.getFilesInGroup(cancelled, null, null).size());
   }

   @Test
   public void anExportedGroupIsImportedAgain() throws Exception {
      TreeGroup group = FileArchivePanelTest.playlist("Exported", FileArchivePanelTest.wav(dir, "Export - One.wav"),
            FileArchivePanelTest.wav(dir, "Export - Two.wav"));
      File file = new File(dir, "group.ufa");
      // The group is removed from the database after the export, so the import must create it
      // again and cannot just find the old one.
      FileArchivePanelTest.edt(() -> { panel.exportGroup(group, file); db.removeGroup(group); return null; });
      panel.importGroups(file).get();
      // get() waits for the import task; the short sleep gives the tree time to pick up the new
      // group before it is looked up.
      Thread.sleep(200);
      TreeGroup imported = child(db.getRootGroup(), "Exported");
      List<String> paths = new ArrayList<String>();
      for (Object t : db.getFilesInGroup(imported, null, null)) {
         paths.add(((Track) t).getPath());
      }
      assertEquals(2, paths.size());
      assertTrue(paths.contains(new File(dir, "Export - One.wav").getAbsolutePath()));
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) panel.getFileArchiveTree().getModel().getRoot();
      assertNotNull(FileArchivePanelTest.edt(() -> panel.findNode(root, imported)));
   }
}
