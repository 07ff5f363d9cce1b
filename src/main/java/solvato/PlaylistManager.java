package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The file archive panel: the group tree on the left, the quick search and the tracks of the
 * opened group on the right.
 */
public final class PlaylistManager extends JPanel {
   /**
    * Made lazily by getInstance; the constructor is private.
    */
   private static PlaylistManager instance;

   private final Logger logger = Logger.getLogger(getClass().getName());
   private final ArchiveManager archive;
   private final FileArchiveTree tree;
   /** The opened tracks; one removed through the model was deleted from disk (DeleteFilesWorker). */
   private final TrackList trackModel = new TrackList() {
      @Override
      public void removeTrack(Track track) {
         archive.getDatabase().deleteFile(track);
         super.removeTrack(track);
      }
   };
   /**
    * Kept apart from trackModel, so removing from it deletes nothing in the database.
    */
   private final TrackList trackList = new TrackList();
   private final TrackTable table;
   private final QuickSearchPanel quickSearch;
   private TreeGroup openedGroup;

   public static synchronized PlaylistManager getInstance() {
      if (instance == null) {
         instance = new PlaylistManager();
      }
      return instance;
   }

   private PlaylistManager() {
      super(new BorderLayout());
      archive = ArchiveManager.getInstance();
      tree = new FileArchiveTree(this);
      table = new TrackTable(this, trackModel);
      quickSearch = new QuickSearchPanel(this);
      JPanel trackSide = new JPanel(new BorderLayout());
      trackSide.add(quickSearch, BorderLayout.NORTH);
      trackSide.add(new DropScrollPane(table), BorderLayout.CENTER);
      JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new DropScrollPane(tree), trackSide);
      split.setDividerLocation(200);
      add(split, BorderLayout.CENTER);
      SystemPreferences.getInstance().addPreferencesChangeListener(tree);
      tree.restoreSelectionState();
   }

   /**
    * Only user groups and playlists can be edited; the root and the special groups cannot.
    */
   public static boolean isEditableGroup(TreeGroup group) {
      // Null gives false, the same as the root or a special group.
      return group != null && !group.getKey().equals(GroupKind.ROOT.getValue()) && !FileArchiveTree.isSpecialNode(group);
   }

   public FileArchiveTree getFileArchiveTree() {
      return tree;
   }

   public FileArchiveTree getTree() {
      return tree;
   }

   public ArchiveManager getArchive() {
      return archive;
   }

   public TrackTable getTrackTable() {
      return table;
   }

   public TrackList getTrackModel() {
      return trackModel;
   }

   /**
    * The tracks loaded on a deck in this session.
    */
   public TrackList getTrackList() {
      return trackList;
   }

   public QuickSearchPanel getQuickSearchPanel() {
      return quickSearch;
   }

   public Component getFocusTarget() {
      return table;
   }

   public Component getFirstFocusable() {
      return tree;
   }

   public Component getLastFocusable() {
      return table;
   }

   /**
    * Lists the tracks of the group in the table.
    */
   public void openGroup(TreeGroup group, boolean clearFilter, boolean resetSelection) {
      openedGroup = group;
      // The root lists no tracks; every other group is read from the database.
      ArrayList tracks = group.getKey().equals(GroupKind.ROOT.getValue()) ? new ArrayList()
            : archive.getDatabase().getFilesInGroup(group, null, null);
      // ArrayList.remove(Object) drops only the first null entry.
      tracks.remove(null);
      trackModel.setTracks(tracks);
      if (clearFilter) {
         table.setFilters(null);
      }
      if (resetSelection) {
         table.resetSelection();
      }
   }

   /**
    * Lists the files played in a session of the play history.
    */
   public void openGroup(PlayHistorySession group, boolean clearFilter, boolean resetSelection) {
      // No group counts as opened, so addFiles and updatePlaylist never reload a history session.
      openedGroup = null;
      ArrayList tracks = new ArrayList();
      for (Object file : archive.getDatabase().getPlayHistoryFiles(group.getKey(), true)) {
         tracks.add(((PlayHistoryFile) file).track);
      }
      trackModel.setTracks(tracks);
      if (clearFilter) {
         table.setFilters(null);
      }
      if (resetSelection) {
         table.resetSelection();
      }
   }

   public void runWhenReady(Runnable task) {
      SwingUtilities.invokeLater(task);
   }

   public TreeGroup getSelectedGroup() {
      return tree.getSelectedGroup();
   }

   /**
    * @return the selected group if tracks can be added to it, else null
    */
   public TreeGroup getSelectedPlaylist() {
      TreeGroup group = getSelectedGroup();
      return isEditableGroup(group) && !FileArchiveTree.isFolder(group) ? group : null;
   }

   /**
    * Adds a group or playlist to the archive and the tree.
    * @param parent the parent group, null for the root
    * @param select selects the new node
    */
   public void addPlaylist(TreeGroup parent, TreeGroup playlist, boolean select) {
      DefaultMutableTreeNode parentNode = parent == null ? (DefaultMutableTreeNode) tree.getModel().getRoot()
            : findNode((DefaultMutableTreeNode) tree.getModel().getRoot(), parent);
      // The parent becomes the object held by the tree node, so the database and the tree share
      // the same instance.
      parent = (TreeGroup) parentNode.getUserObject();
      archive.getDatabase().addSubgroup(parent, playlist);
      DefaultMutableTreeNode node = FileArchiveModel.createNode(playlist);
      // The new node always goes in as the last child.
      tree.getFileArchiveModel().insertNodeInto(node, parentNode, parentNode.getChildCount());
      if (select) {
         tree.setSelectionPath(new TreePath(node.getPath()));
      }
   }

   /**
    * Creates a playlist (or a group holding playlists) below the selected group and starts
    * renaming it in place.
    */
   public void createPlaylist(boolean folder) {
      TreeGroup parent = getSelectedGroup();
      // Only a folder takes children; with anything else selected, the new group goes under the
      // root.
      if (parent != null && !FileArchiveTree.isFolder(parent)) {
         parent = null;
      }
      TreeGroup playlist = folder ? new PlaylistGroup("New group") : new TreeGroup("New playlist");
      addPlaylist(parent, playlist, true);
      // The selection path is the new node only because addPlaylist was called with select set to
      // true.
      tree.startEditingAtPath(tree.getSelectionPath());
   }

   /**
    * Moves a group below another group.
    */
   public void moveGroup(DefaultMutableTreeNode node, DefaultMutableTreeNode target) {
      TreeGroup group = (TreeGroup) node.getUserObject();
      TreeGroup parent = (TreeGroup) target.getUserObject();
      // The group model is changed first, then the database, then the tree. Removing the node
      // first fires the removal event for its old place.
      group.removeFromParent();
      parent.addChild(group);
      archive.getDatabase().updateGroup(group);
      tree.getFileArchiveModel().removeNodeFromParent(node);
      tree.getFileArchiveModel().insertNodeInto(node, target, target.getChildCount());
   }

   public void removeGroup(DefaultMutableTreeNode node) {
      TreeGroup group = (TreeGroup) node.getUserObject();
      // The group is removed in the database while it still hangs in its parent.
      archive.getDatabase().removeGroup(group);
      group.removeFromParent();
      tree.getFileArchiveModel().removeNodeFromParent(node);
   }

   public void updatePlaylist(TreeGroup playlist) {
      DefaultMutableTreeNode node = findNode((DefaultMutableTreeNode) tree.getModel().getRoot(), playlist);
      if (node != null) {
         tree.getFileArchiveModel().nodeChanged(node);
      }
      if (playlist.equals(openedGroup)) {
         openGroup(playlist, false, false);
      }
   }

   public DefaultMutableTreeNode findNode(DefaultMutableTreeNode root, TreeGroup group) {
      // Depth-first search matched with equals; gives null if no node holds the group, and group
      // must not be null.
      for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
         if (group.equals(node.getUserObject())) {
            return node;
         }
      }
      return null;
   }

   /**
    * The group that added files go to: the selected playlist, else Unsorted.
    */
   public TreeGroup getTargetGroup() {
      TreeGroup group = getSelectedPlaylist();
      // Files go to Unsorted when no playlist is selected or the selection cannot take tracks.
      return group != null ? group : archive.getDatabase().getGroupById(GroupKind.UNSORTED.getValue());
   }

   /**
    * Adds the files to the archive and links them to the group; files already in the archive are
    * only linked.
    */
   public void addFiles(TreeGroup group, List files) {
      for (Object file : files) {
         addTrack(group, trackFor((File) file));
      }
      // The table is reloaded only if the group is the one opened.
      if (group.equals(openedGroup)) {
         openGroup(group, false, false);
      }
   }

   public void addTrack(TreeGroup group, Track track) {
      // A file already archived under the same path is linked again rather than inserted a second
      // time.
      Track archived = archive.getDatabase().getFileBySrc(track.getPath());
      if (archived == null) {
         archive.getDatabase().insertFileIntoGroup(group, track);
      } else {
         archive.getDatabase().addFileToGroup(group, archived);
      }
   }

   /**
    * A track for the file, with the tags of the file; without a title in them, artist and title
    * come from the file name.
    */
   static Track trackFor(File file) {
      Track track = new Track(file);
      // The duration is set before tag reading, so it stays even when reading the tags fails.
      track.setDuration(NativePlayer.calcSongLength(track.getPath()));
      try {
         MediaTagger tagger = new MediaTagger(track.getPath());
         track.setArtist(Id3TagWriter.text(tagger.getArtist()));
         track.setTitle(Id3TagWriter.text(tagger.getTitle()));
         track.setAlbum(Id3TagWriter.text(tagger.getAlbum()));
         track.setSortArtist(Id3TagWriter.text(tagger.getGenre()));
         track.setComposer(Id3TagWriter.text(tagger.getYear()));
      } catch (Exception e) {
         // A file whose tags fail to read is logged at INFO and still returned.
         Logger.getLogger(PlaylistManager.class.getName()).log(Level.INFO, file.getPath(), e);
      }
      // An empty title, from the tags or after a failed read, is replaced with artist and title
      // from the file name.
      if (track.getTitle() == null || track.getTitle().length() == 0) {
         TrackFile name = new TrackFile(track.getPath());
         track.setArtist(name.getArtist());
         track.setTitle(name.getTitle());
      }
      return track;
   }

   /**
    * Removes the tracks from the opened playlist.
    */
   public void removeTracks(Track[] tracks) {
      archive.getDatabase().removeFilesFromGroup(openedGroup, tracks);
      openGroup(openedGroup, false, false);
   }

   /**
    * Searches the archive; the results become a group under "Search results", which is opened.
    */
   public void search(String text) {
      Criteria criteria = new Criteria();
      criteria.fullText = text;
      TreeGroup results = archive.getDatabase().search(criteria, true);
      // The tree is reloaded before searching it, since the results group is new and has no node
      // yet.
      tree.reloadTreeModel();
      DefaultMutableTreeNode node = findNode((DefaultMutableTreeNode) tree.getModel().getRoot(), results);
      if (node != null) {
         tree.setSelectionPath(new TreePath(node.getPath()));
      }
   }

   public void clearSearchResults() {
      TreeGroup searchResults = archive.getDatabase().getSearchResultsGroup();
      // Iterates over a copy, since removing groups may change searchResults during the loop.
      for (Object group : new ArrayList(searchResults)) {
         archive.getDatabase().removeGroup((TreeGroup) group);
      }
      searchResults.clear();
      DefaultMutableTreeNode node = findNode((DefaultMutableTreeNode) tree.getModel().getRoot(), searchResults);
      if (node != null) {
         node.removeAllChildren();
         tree.getFileArchiveModel().nodeStructureChanged(node);
      }
   }

   /**
    * Looks for audio files below the folder in a thread, showing the progress; the files found
    * are added to the group unless the scan is cancelled.
    */
   public void scanDirectory(final File dir, final TreeGroup group) {
      final HardDiskScanDialog dialog = new HardDiskScanDialog((JFrame) SwingUtilities.getWindowAncestor(this));
      dialog.setVisible(true);
      new Thread(new Runnable() {
         public void run() {
            final List files = new ArrayList();
            // Copied because the list from Arrays.asList is fixed-size, and removeAll on it throws
            // if it removes anything.
            final List extensions = new ArrayList(Arrays.asList(NativePlayer.getSupportedFiles()));
            extensions.removeAll(Arrays.asList("lnk", "m3u"));
            // A single-element array serves as a directory counter shared through the recursion.
            scan(dir, extensions, files, dialog, new int[1]);
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  // A cancelled scan adds nothing, and the dialog is not disposed here.
                  if (!dialog.isCancelled()) {
                     dialog.dispose();
                     addFiles(group, files);
                  }
               }
            });
         }
      }, "HardDiskScan").start();
   }

   private static void scan(File dir, List extensions, final List files, final HardDiskScanDialog dialog, final int[] dirs) {
      File[] children = dir.listFiles();
      // listFiles gives null for a path that is not a readable directory; such a path is skipped
      // and not counted.
      if (children == null) {
         return;
      }
      dirs[0]++;
      for (File child : children) {
         if (dialog.isCancelled()) {
            return;
         }
         String name = child.getName();
         if (child.isDirectory()) {
            scan(child, extensions, files, dialog, dirs);
         } else if (extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
            files.add(child);
         }
      }
      // Counts are copied on the scan thread and then shown on the event thread.
      final int dirCount = dirs[0];
      final int fileCount = files.size();
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            dialog.setDirsScanned(dirCount);
            dialog.setFilesFound(fileCount);
         }
      });
   }

   /**
    * Writes the group, its playlists and their tracks as a group file ("[Group.Playlist]" headers
    * and "Track" lines), which importGroups reads back.
    */
   public void exportGroup(TreeGroup group, File file) {
      try {
         PrintWriter out = new PrintWriter(new FileWriter(file));
         // Top section is the group name; a child is written as "Parent.Child".
         exportGroup(group, group.getName(), out);
         out.close();
      } catch (IOException e) {
         // A write error is only logged; the caller gets no sign of it.
         logger.log(Level.WARNING, "", e);
      }
   }

   private void exportGroup(TreeGroup group, String name, PrintWriter out) {
      out.println("[" + name + "]");
      // Numbering starts again at 1 in each section.
      int i = 1;
      for (Object o : archive.getDatabase().getFilesInGroup(group, null, null)) {
         Track t = (Track) o;
         // For example "Track1=/a.mp3||Artist|Title|||||||3|215000". A null field is written
         // empty, which keeps every field in its place.
         out.println("Track" + i++ + "=" + t.getPath() + "||" + text(t.getArtist()) + "|" + text(t.getTitle()) + "|"
               + text(t.getGenre()) + "|" + text(t.getAlbum()) + "|" + text(t.getComposer()) + "|" + text(t.getComment()) + "|"
               + text(t.getSortArtist()) + "||" + t.getRating() + "|" + t.getDuration());
      }
      for (Object child : group) {
         if (child instanceof TreeGroup) {
            exportGroup((TreeGroup) child, name + "." + ((TreeGroup) child).getName(), out);
         }
      }
   }

   private static String text(String field) {
      return field == null ? "" : field;
   }

   /**
    * Imports a group file below the root; the tree shows it when the import is done.
    */
   public GroupImporter importGroups(File file) {
      GroupImporter importer = new GroupImporter();
      importer.setDirectory(file);
      importer.addPropertyChangeListener(new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent e) {
            // Only the done event reloads the tree; other property changes are ignored.
            if (e.getPropertyName().equals("task_done")) {
               tree.reloadTreeModel();
            }
         }
      });
      importer.execute();
      // Returned so the caller can follow the import that is already running.
      return importer;
   }

   public void saveState() {
      tree.saveSelection();
   }
}
