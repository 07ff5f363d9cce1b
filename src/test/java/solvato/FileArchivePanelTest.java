/*
 * Drives the file archive panel the way a user would, against one shared archive in temporary
 * directories. A static setup opens the archive once, puts its panel in a frame and keeps the
 * panel, the tree and a folder for generated tracks. Every test then reaches them through the
 * static helpers. Those helpers create short silent WAV files, wrap them in playlists, find nodes
 * and buttons, and run each Swing step on the event thread. All tests share that one panel and
 * database, so each makes its own uniquely named groups and files. Tests that change table columns
 * or filters undo those changes before they end.
 */
package solvato;

import static org.junit.Assert.*;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The file archive panel on a database in a temporary directory.
 */
public class FileArchivePanelTest {
   /**
    * Shared by every test here and by other test classes that call openArchive, so state left
    * behind by one test is seen by the next.
    */
   static PlaylistManager panel;
   static FileArchiveTree tree;
   static File dir;

   /** The archive as the licensed start opens it, its panel in a window of its own. */
   @BeforeClass
   public static void openArchive() throws Exception {
      // Home is redirected only while no archive instance exists, so a class that runs after the
      // archive was opened does not move home away from it.
      if (ArchiveManager.instance == null) {
         System.setProperty("user.home", Files.createTempDirectory("fa").toString());
      }
      dir = Files.createTempDirectory("tracks").toFile();
      AfterLicence.start();
      // The panel is added to a visible sized frame so tree rows, path bounds and popup menus have
      // real geometry to work with.
      panel = edt(() -> {
         JFrame frame = new JFrame();
         frame.add(PlaylistManager.getInstance());
         PlaylistManager.getInstance().setVisible(true);
         frame.setSize(800, 500);
         frame.setVisible(true);
         return PlaylistManager.getInstance();
      });
      tree = panel.getFileArchiveTree();
   }

   /**
    * Runs the callable on the event dispatch thread and blocks until it ends. FutureTask catches
    * whatever the callable throws, so invokeAndWait returns normally and get() rethrows the
    * failure wrapped in an ExecutionException, which fails the calling test. Calling it from the
    * event thread itself would make invokeAndWait throw an Error.
    */
   static <T> T edt(Callable<T> c) throws Exception {
      FutureTask<T> t = new FutureTask<T>(c);
      SwingUtilities.invokeAndWait(t);
      return t.get();
   }

   /**
    * Writes a real WAV file so the archive can read it as audio. The format is 8000 Hz, 8-bit,
    * mono, signed and little-endian, so each frame is one byte and the 800 zero bytes give 800
    * frames, which is 0.1 s of silence.
    */
   static File wav(File folder, String name) throws Exception {
      File f = new File(folder, name);
      AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
      AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), format, 800), AudioFileFormat.Type.WAVE, f);
      return f;
   }

   /** A playlist under the root holding the given files. */
   static TreeGroup playlist(String name, File... files) throws Exception {
      return edt(() -> {
         TreeGroup g = new TreeGroup(name);
         panel.addPlaylist(null, g, false);
         panel.addFiles(g, Arrays.asList(files));
         return g;
      });
   }

   /**
    * Finds the tree node for a group by searching from the model's root; it gives null once the
    * group is no longer in the tree, which several tests assert after deleting.
    */
   static DefaultMutableTreeNode node(TreeGroup g) {
      return panel.findNode((DefaultMutableTreeNode) tree.getModel().getRoot(), g);
   }

   static void select(TreeGroup g) throws Exception {
      edt(() -> { tree.setSelectionPath(new TreePath(node(g).getPath())); return null; });
   }

   /**
    * Depth-first search in component order that returns the first JTextField found, or null when
    * there is none. A field is checked before the search goes into it as a container.
    */
   static JTextField textField(Container c) {
      for (Component child : c.getComponents()) {
         JTextField f = child instanceof JTextField ? (JTextField) child : child instanceof Container ? textField((Container) child) : null;
         if (f != null) {
            return f;
         }
      }
      return null;
   }

   /**
    * Depth-first search for the first button whose text equals the given text exactly, so a menu
    * item and a dialog button are found the same way. It gives null if none matches.
    */
   static AbstractButton find(Container c, String text) {
      for (Component child : c.getComponents()) {
         if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
            return (AbstractButton) child;
         }
         AbstractButton b = child instanceof Container ? find((Container) child, text) : null;
         if (b != null) {
            return b;
         }
      }
      return null;
   }

   @Test
   public void selectingAGroupOrSessionListsItsTracksAndTheSelectionComesBack() throws Exception {
      TreeGroup g = playlist("Browse", wav(dir, "Artist A - One.wav"), wav(dir, "Artist B - Two.wav"));
      select(g);
      assertEquals(2, (int) edt(() -> panel.getTrackTable().getRowCount()));
      // The state is saved while row 0 is expanded and the group selected, and then both are
      // undone, so that the restore below has something to bring back.
      edt(() -> { tree.expandRow(0); panel.saveState(); tree.clearSelection(); tree.collapseRow(0); return null; });
      edt(() -> { tree.restoreSelectionState(); return null; });
      assertEquals(g, panel.getSelectedGroup());
      assertTrue(tree.isExpanded(0));
      assertEquals(2, panel.getTrackModel().getRowCount());

      FileArchiveDatabase db = ArchiveManager.getInstance().getDatabase();
      PlayHistorySession session = new PlayHistorySession();
      session.setName("Friday");
      session.setDate(new java.sql.Timestamp(System.currentTimeMillis()));
      db.addPlayHistorySession(session);
      // The history entry is built from the first track listed for the selected playlist, which
      // ties the session to a file already in the archive.
      db.addFileToHistory(session.getKey(), new PlayHistoryFile(panel.getTrackModel().getTrackAt(0)));
      edt(() -> {
         // The session was written straight to the database, so the tree model is reloaded before
         // the play-history node can have it as a child.
         tree.reloadTreeModel();
         DefaultMutableTreeNode history = panel.findNode((DefaultMutableTreeNode) tree.getModel().getRoot(),
               db.getGroupById(GroupKind.PLAY_HISTORY.getValue()));
         // The session just added is expected to be the last child of the play-history node;
         // selecting it lists its one track.
         tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) history.getLastChild()).getPath()));
         return null;
      });
      assertEquals(1, panel.getTrackModel().getRowCount());
   }

   @Test
   public void groupsAreCreatedRenamedMovedAndDeletedWithTheDeleteKey() throws Exception {
      FileArchiveDatabase db = ArchiveManager.getInstance().getDatabase();
      TreeGroup folder = edt(() -> {
         // Selecting row 0 makes the new group go under the root. createPlaylist(true) leaves the
         // tree editing the new node's name, and textField finds that editor inside the tree.
         tree.setSelectionRow(0);
         panel.createPlaylist(true);
         JTextField field = textField(tree);
         field.setText("Crates");
         // stopEditing commits the typed name; without it the group would keep its default name.
         tree.stopEditing();
         return panel.getSelectedGroup();
      });
      assertTrue(folder instanceof PlaylistGroup);
      assertEquals("Crates", db.getGroupById(folder.getKey()).getName());
      assertTrue(FileArchiveTree.isFolder(db.getGroupById(folder.getKey())));

      TreeGroup list = playlist("Moved");
      // Hands the drop target the tree node of the "Moved" playlist, as a drag inside the tree
      // would.
      Transferable drag = new Transferable() {
         public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {FileArchiveDragListener.NODE_FLAVOR}; }
         public boolean isDataFlavorSupported(DataFlavor f) { return f.equals(FileArchiveDragListener.NODE_FLAVOR); }
         public Object getTransferData(DataFlavor f) { return node(list); }
      };
      FileArchiveDropTarget target = (FileArchiveDropTarget) tree.getDropTarget();
      TreeGroup notAFolder = playlist("Not a folder");
      // Dropping onto a plain playlist must be refused and leave the group where it was; only a
      // folder group accepts it.
      assertFalse(edt(() -> target.drop(drag, node(notAFolder))));
      assertTrue(edt(() -> target.drop(drag, node(folder))));
      // The move is checked twice, as the parent key in the database and as the parent node in the
      // tree, since the two are updated separately.
      assertEquals(folder.getKey(), db.getGroupById(list.getKey()).getParentKey());
      assertSame(node(folder), node(list).getParent());

      select(list);
      edt(() -> {
         // The action is found through the focused input map's binding for the Delete key, so the
         // test fails if that binding goes away. It is invoked with a null event.
         Object key = tree.getInputMap(JTree.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
         tree.getActionMap().get(key).actionPerformed(null);
         return null;
      });
      assertNull(node(list));
      assertNull(db.getGroupById(list.getKey()));
   }

   @Test
   public void arrowKeysOnlyOpenOrCloseAGroupAndUnshownPathsOrTransparentTreesStaySo() throws Exception {
      TreeGroup folder = new PlaylistGroup("Keys");
      TreeGroup inside = new TreeGroup("Inside");
      edt(() -> { panel.addPlaylist(null, folder, false); panel.addPlaylist(folder, inside, false); return null; });
      select(folder);
      // The folder is collapsed, so the child inside has no bounds yet. That check proves it is
      // not shown before the keys are sent.
      TreePath path = edt(() -> { tree.collapsePath(tree.getSelectionPath()); return tree.getSelectionPath(); });
      assertNull(edt(() -> tree.getPathBounds(new TreePath(node(inside).getPath()))));
      // Right must expand the collapsed folder and then Left must collapse it, and in both cases
      // the selection stays on the folder and does not move into the child.
      for (int key : new int[] {KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT}) {
         edt(() -> { tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED)); return null; });
         assertEquals(key == KeyEvent.VK_RIGHT, edt(() -> tree.isExpanded(path)));
         assertEquals(path, edt(tree::getSelectionPath));
      }

      // A tree with plain, non-alternating stripes is painted while not opaque, and the test
      // checks that painting leaves it not opaque.
      StripedTree plain = edt(() -> {
         StripedTree t = new StripedTree();
         t.stripes.setAlternating(false);
         t.setOpaque(false);
         t.setSize(100, 100);
         t.paint(new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB).getGraphics());
         return t;
      });
      assertFalse(plain.isOpaque());
   }

   @Test
   public void theTrackTableSelectsARowAloneAndSearchesAllColumnsAgain() throws Exception {
      select(playlist("Columns", wav(dir, "Moby - Porcelain.wav"), wav(dir, "Bach - Toccata.wav")));
      TrackTable table = panel.getTrackTable();
      // Row 1 is selected first, so the test can show that selectRowIndex(0, false) replaces that
      // selection rather than adding to it.
      edt(() -> { table.selectRow(1); table.selectRowIndex(0, false); return null; });
      assertArrayEquals(new int[] {0}, edt(table::getSelectedRows));

      int rows = edt(() -> {
         // Title is hidden, and turning selected-columns-only on and back off must make all
         // columns searchable again. So "porcelain" still matches exactly one of the two tracks.
         table.getColumnExt("Title").setVisible(false);
         TableSearchFilter filter = new TableSearchFilter(table);
         filter.enableSelectedColumnsOnly(true);
         filter.enableSelectedColumnsOnly(false);
         filter.setPattern(Pattern.compile("porcelain", Pattern.CASE_INSENSITIVE));
         table.setFilters(new FilterPipeline(new Filter[] {filter}));
         // The count is taken before the filters and the Title column are put back, because the
         // panel is shared and the later tests expect the full table.
         int count = table.getRowCount();
         table.setFilters(null);
         table.getColumnExt("Title").setVisible(true);
         return count;
      });
      assertEquals(1, rows);

      assertEquals(20, (int) edt(() -> new SearchTextField(20).getColumns()));
      assertEquals(20, (int) edt(() -> new SearchTextField("text", 20).getColumns()));
   }

   @Test
   public void tracksDraggedFromTheTableLandInAPlaylistAndOnADeck() throws Exception {
      TreeGroup from = playlist("From", wav(dir, "Drag - Me.wav"));
      TreeGroup to = playlist("To");
      select(from);
      Transferable t = edt(() -> {
         panel.getTrackTable().selectRow(0);
         Clipboard clip = new Clipboard("drag");
         // Exporting to a private clipboard gives the same Transferable a drag would carry,
         // without needing a real mouse gesture.
         panel.getTrackTable().getTransferHandler().exportToClipboard(panel.getTrackTable(), clip, TransferHandler.COPY);
         return clip.getContents(null);
      });
      assertTrue(t.isDataFlavorSupported(DataFlavor.javaFileListFlavor));
      assertTrue(edt(() -> ((FileArchiveDropTarget) tree.getDropTarget()).drop(t, node(to))));
      // One dragged track is dropped, so the target playlist holds exactly one file.
      assertEquals(1, ArchiveManager.getInstance().getDatabase().getFilesInGroup(to, null, null).size());

      PlayerDeck deck = edt(() -> CoreContext.getInstance().getFirstDeck());
      assertTrue(edt(() -> deck.getTransferHandler().importData(new TransferHandler.TransferSupport(deck, t))));
      // The deck loads the song after the import returns, so the test polls for up to 100 × 50 ms
      // = 5 s before checking the path.
      for (int i = 0; i < 100 && edt(deck::getCurrentSong) == null; i++) {
         Thread.sleep(50);
      }
      assertEquals(new File(dir, "Drag - Me.wav").getAbsolutePath(), edt(deck::getCurrentSong).getPath());
   }

   @Test
   public void quickSearchFiltersHighlightsSearchesAndResets() throws Exception {
      TreeGroup g = playlist("Search", wav(dir, "Zappa - Peaches.wav"), wav(dir, "Bach - Fugue.wav"), wav(dir, "Bach - Air.wav"));
      select(g);
      QuickSearchPanel quick = panel.getQuickSearchPanel();
      TrackTable table = panel.getTrackTable();
      // In filter mode the typed text hides rows that do not match: two of the three tracks are by
      // "Bach", so 2 rows stay.
      edt(() -> { quick.modeCombo.setSelectedItem(SearchType.SEARCH_TYPE_FILTER); quick.searchField.setText("bach"); return null; });
      assertEquals(2, (int) edt(table::getRowCount));
      edt(() -> {
         // The field is given a size and its icon is laid out so iconBounds is set. The press
         // lands 2 px inside the icon, which clears the text and with it the filter, bringing back
         // all 3 rows.
         quick.searchField.setSize(200, 25);
         quick.searchField.layoutIcon();
         Rectangle icon = quick.searchField.iconBounds;
         quick.searchField.dispatchEvent(new MouseEvent(quick.searchField, MouseEvent.MOUSE_PRESSED, 0, 0, icon.x + 2, icon.y + 2, 1, false));
         return null;
      });
      assertEquals("", quick.searchField.getText());
      assertEquals(3, (int) edt(table::getRowCount));

      // In highlighter mode no rows are hidden; the matching row becomes the selected one, so its
      // first column reads "Zappa".
      edt(() -> { quick.modeCombo.setSelectedItem(SearchType.SEARCH_TYPE_HIGHLIGHTER); quick.searchField.setText("Zappa"); return null; });
      assertEquals("Zappa", edt(() -> table.getValueAt(table.getSelectedRow(), 0)));

      // Search mode only runs when the action event is posted. It creates a results group under
      // the search-results node and selects it, and that group lists the one "Fugue" track.
      edt(() -> { quick.modeCombo.setSelectedItem(SearchType.SEARCH_TYPE_SEARCH); quick.searchField.setText("Fugue"); quick.searchField.postActionEvent(); return null; });
      TreeGroup results = panel.getSelectedGroup();
      assertEquals(GroupKind.SEARCH_RESULTS.getValue(), results.getParentKey());
      assertEquals(1, panel.getTrackModel().getRowCount());
      edt(() -> { panel.clearSearchResults(); return null; });
      assertNull(node(results));
   }

   @Test
   public void columnsSortHideAndEditWithUndoAndRedo() throws Exception {
      File b = wav(dir, "Beta - Song.wav");
      select(playlist("Sort", b, wav(dir, "Alpha - Song.wav")));
      TrackTable table = panel.getTrackTable();
      // Sorting column 0 ascending puts "Alpha" before "Beta", so row 1 below is the track from
      // file b.
      edt(() -> { table.toggleSortOrder(0); return null; });
      assertEquals("Alpha", edt(() -> table.getValueAt(0, 0)));
      edt(() -> { table.getColumnExt(2).setVisible(false); return null; });
      // With column 2 hidden, 5 columns remain visible.
      assertEquals(5, (int) edt(table::getColumnCount));
      // Editing the artist cell of row 1 must write through to the archive record of file b.
      edt(() -> { table.setValueAt("Gamma", 1, 0); return null; });
      assertEquals("Gamma", ArchiveManager.getInstance().getDatabase().getFileBySrc(b.getAbsolutePath()).getArtist());

      SearchField field = panel.getQuickSearchPanel().searchField;
      // The field is cleared first so that undoing the one insertion of "undo me" leaves it empty;
      // redo then puts the text back.
      edt(() -> { field.setText(""); field.setText("undo me"); field.getUndoAction().actionPerformed(null); return null; });
      assertEquals("", field.getText());
      edt(() -> { field.getRedoAction().actionPerformed(null); return null; });
      assertEquals("undo me", field.getText());
   }

   @Test
   public void contextMenusStartTheirJobsAndFilesAreDeleted() throws Exception {
      File keep = wav(dir, "Keep - Me.wav");
      File gone = wav(dir, "Delete - Me.wav");
      TreeGroup g = playlist("Menus", keep, gone);
      select(g);
      // The menu is opened at (5, 5) with a playlist selected, and it is checked to show the group
      // items and hide the root-only "New group" item.
      FileArchivePopupMenu groupMenu = edt(() -> { tree.showContextMenu(tree, 5, 5); return tree.getPopupMenu(); });
      assertTrue(find(groupMenu, "Rename").isVisible());
      assertFalse(find(groupMenu, "New group").isVisible());
      edt(() -> { groupMenu.setVisible(false); return null; });

      TrackTable table = panel.getTrackTable();
      File removed = edt(() -> {
         table.selectRow(0);
         // configureEditable sets up the track menu for a playlist whose entries can be changed,
         // so that "Remove from playlist" is offered.
         TrackContextMenu.getInstance(panel).configureEditable();
         File file = table.getSelectedTracks()[0].getFile();
         find(TrackContextMenu.getInstance(panel), "Remove from playlist").doClick();
         return file;
      });
      FileArchiveDatabase db = ArchiveManager.getInstance().getDatabase();
      // Removing from the playlist only drops the link: one file is left in the group, and the
      // removed file is still in the archive.
      assertEquals(1, db.getFilesInGroup(g, null, null).size());
      assertEquals(1, panel.getTrackModel().getRowCount());
      assertNotNull("removed from the playlist only", db.getFileBySrc(removed.getAbsolutePath()));

      // Deleting outright instead of to the trash lets the test check that the file no longer
      // exists on disk.
      SystemPreferences.getInstance().setDeleteFilesToTrash(false);
      assertTrue(gone.exists() && keep.exists());
      File selected = edt(() -> { table.selectRow(0); return table.getSelectedTracks()[0].getFile(); });
      // The worker is built on the event thread, where it reads the table's selection, but it runs
      // through execute, off that thread.
      DeleteFilesWorker worker = edt(() -> new DeleteFilesWorker(table));
      worker.execute();
      // The confirmation is answered with Yes, and the text it returns must name the file being
      // deleted.
      assertTrue(AfterLicence.answer(JOptionPane.YES_OPTION).contains(selected.getPath()));
      assertEquals(true, worker.get());
      assertFalse(selected.exists());
      assertEquals(0, (int) edt(panel.getTrackModel()::getRowCount));
      assertTrue("gone from the playlist", db.getFilesInGroup(g, null, null).isEmpty());
      assertNull("gone from the archive", db.getFileBySrc(selected.getAbsolutePath()));
   }
}
