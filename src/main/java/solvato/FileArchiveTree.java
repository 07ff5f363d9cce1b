/*
 * Tree view of the file archive's groups, built from ArchiveManager's root group. It wires
 * selection, focus, mouse and key handlers, a drop target and a drag recognizer, all of which call
 * back into this tree. Drag-and-drop and in-place editing follow the disable-DnD preference, both
 * at construction and on later preference changes. The selected node and expansion state go into
 * SystemPreferences as strings: storeSelectionState writes them and restoreSelectionState reads
 * them back. Selection is single-path, and row 0 is the root.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.geom.Point2D;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree implementation of the file archives tree navigation.
 * 
 */
public final class FileArchiveTree extends SearchableTree implements PreferenceChangeListener {
   /**
    * Shared archive singleton; it supplies the model root and answers whether a group has archive
    * entries.
    */
   private ArchiveManager archive;
   
   PlaylistManager browser;
   private FileArchivePopupMenu popupMenu;
   
   Logger log = Logger.getLogger(this.getClass().getName());

   DefaultMutableTreeNode cachedNode;
   private DragGestureRecognizer dragRecognizer;
   private DragGestureListener dragListener;

   private SystemPreferences preferences = SystemPreferences.getInstance();
   
   /**
    * Only stored and returned here; callers decide what it holds.
    */
   private DefaultMutableTreeNode rememberedNode = null;

   public FileArchiveTree(PlaylistManager browser) {
      super();
      new Point2D.Double();
      
      this.browser = browser;
      this.archive = ArchiveManager.getInstance();

      log.info("Reading filearchive...");
      // Times only the model build, for the log line below.
      Utils timer = new Utils(true);
      timer.start();
      setModel(new FileArchiveModel(archive.getRootGroup()));
      timer.stop();
      log.info("FileArchive read: " + timer.formatElapsed());
      setRootVisible(true);
      setDoubleBuffered(true);
      setExpandsSelectedPaths(true);
      setScrollsOnExpand(false);
      setFocusable(true);
      setAutoscrolls(true);
      setShowsRootHandles(false);
      // Editing is allowed only when drag-and-drop in the tree is enabled; preferenceChange keeps
      // the two in step later.
      setEditable(!preferences.fa_isDisableDnDInFATree());
      // Single selection, so getSelectionPath names the one selected group used by the popup menu
      // and the stored state.
      getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      setCellRenderer(new FileArchiveCellRenderer(this));
      // The editor is built around the wrapped default renderer, so edited cells look like
      // rendered ones.
      FileArchiveCellEditor cellEditor = new FileArchiveCellEditor(this, (DefaultTreeCellRenderer) ((AlternatingTreeCellRenderer) getCellRenderer()).renderer);
      setCellEditor(cellEditor);

      addTreeSelectionListener(new TreeSelectionHandler(this));
      addFocusListener(new TreeFocusHandler(this));
      addMouseListener(new TreeMouseHandler(this));
      addKeyListener(new TreeKeyHandler(this));
      // DELETE pressed while the tree has focus runs RemoveSelectedGroupAction under the key
      // remove_selected_group.
      this.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("pressed DELETE"), "remove_selected_group");
      this.getActionMap().put("remove_selected_group", new RemoveSelectedGroupAction(this));
      
      setDropTarget(new FileArchiveDropTarget(this));
      DragSource dragSource = DragSource.getDefaultDragSource();
      dragListener = new FileArchiveDragListener(this);
      // The recognizer is kept in a field, so preferenceChange can switch its action between none
      // and move without recreating it.
      dragRecognizer = dragSource.createDefaultDragGestureRecognizer(this,
            preferences.fa_isDisableDnDInFATree() ? DnDConstants.ACTION_NONE : DnDConstants.ACTION_MOVE, dragListener);

      // Applies theme colours, stripes and the font once all components are installed.
      updateUI();
   }

   /**
    * Sets a new font and calculates a nice height for the container.
    * 
    * @param font the new font.
    */
   private void applyFont(Font font) {
      setFont(font);

      FontMetrics fm = getFontMetrics(getFont());
      int height = fm.getHeight();
      // Row height is 1.1 times the font height, truncated; a font height of 16 gives 17.6, so
      // rows are 17 pixels.
      double d = height * 1.1;
      setRowHeight((int) d);
   }

   @Override
   public void updateUI() {
      // Created lazily, because updateUI can run before this subclass's constructor finishes.
      if (this.stripes == null) {
         stripes = new AlternatingTreeCellRenderer();
      }
      stripes.setAlternating(true);
      this.setBackground(Theme.TREE_BACKGROUND);
      alternateRowColor = Theme.TREE_ALTERNATE_ROW;
      this.setForeground(Theme.TREE_FOREGROUND);
      this.applyFont(SystemPreferences.getInstance().getFileArchiveFont());
      
      // Called last, so the look-and-feel update sees the colours and font set above.
      super.updateUI();
   }

   /**
    * Widens the bounds by 20 pixels to the left.
    */
   @Override
   public Rectangle getPathBounds(TreePath path) {
      Rectangle r = super.getPathBounds(path);
      // The superclass returns null when the path has no displayed bounds; that case is passed on
      // unchanged.
      if (r == null) {
         return null;
      }
      // Example: bounds x=40, width=100 become x=20, width=120, keeping the right edge at 140.
      r.x = r.x - 20;
      r.width = r.width + 20;
      return r;
   }
   
   /**
    * Shows a contextmenu according to getSelectionPath()
    * @param invoker
    * @param x
    * @param y
    */
   public void showContextMenu(Component invoker, int x, int y) {
      // configure the popup menu according to selected path
      TreeGroup group = getSelectedGroup();
      // Nothing selected, or the root selected, shows the root menu.
      if (group == null || group.getKey().equals(GroupKind.ROOT.getValue())) {
         getPopupMenu().configureRootMenu();
      } else if (isExpandableNode(group)) {
         // A folder gets the group menu; the other expandable kind, the play history, gets the
         // folder menu.
         if (isFolder(group)) {
            getPopupMenu().configureGroupMenu();
         } else {
            getPopupMenu().configureFolderMenu();
         }
      } else {
         if (group.getKey().equals(GroupKind.UNSORTED.getValue())) {
            getPopupMenu().configureUnsortedMenu();
         } else if (group.getKey().equals(GroupKind.SEARCH_RESULTS.getValue())) {
            getPopupMenu().configureSearchMenu();
         } else {
            getPopupMenu().configureDefaultMenu();
         }
         if (group != null) {
            // Group actions are enabled only when the archive has an entry for this group.
            if (archive.hasArchiveEntry(group, true)) {
               getPopupMenu().enableGroupActions();
            } else {
               getPopupMenu().disableGroupActions();
            }
         }
      }

      // display it
      getPopupMenu().show(invoker, x, y);
      // Repaints the invoker after the menu is shown.
      invoker.repaint();
   }
   
   /**
    * @return the group of the selected node, or null if nothing is selected.
    */
   public TreeGroup getSelectedGroup() {
      try {
         TreePath path = this.getSelectionPath();
         if (path == null) {
            return null;
         }
         DefaultMutableTreeNode node;

         // Any failure, such as a user object that is not a TreeGroup, is logged and treated as no
         // selection.
         node = (DefaultMutableTreeNode) path.getLastPathComponent();

         return (TreeGroup) node.getUserObject();
         
      } catch (Exception e) {
         log.log(Level.WARNING, "", e);
         return null;
      }
   }
   
   
   /**
    * A group is expandable when it holds playlists (a PlaylistGroup) or is the play history; a null
    * group is never expandable.
    */
   public static boolean isExpandableNode(TreeGroup group) {
      return (group != null
              && (isFolder(group)
                    || group.getKey().equals(GroupKind.PLAY_HISTORY.getValue())));
   }
   
   /**
    * The group must be non-null; unlike isExpandableNode, there is no null check here.
    */
   public static boolean isSpecialNode(TreeGroup group) {
      return (group.getKey().equals(GroupKind.SEARCH_RESULTS.getValue())
              || group.getKey().equals(GroupKind.UNSORTED.getValue())
              || group.getKey().equals(GroupKind.PLAY_HISTORY.getValue()));
   }
   
   public static boolean isFolder(TreeGroup group) {
      // A group counts as a folder by its type or by carrying the PlaylistGroup tag.
      return (group instanceof PlaylistGroup || PlaylistGroup.TAG.equals(group.getTag()));
   }

   public DefaultMutableTreeNode getRememberedNode() {
      return rememberedNode;
   }

   public void setRememberedNode(DefaultMutableTreeNode node) {
      rememberedNode = node;
   }

   public DefaultMutableTreeNode getCachedNode() {
      return cachedNode;
   }

   public void clearCachedNode(DefaultMutableTreeNode n) {
      cachedNode = null;
   }

   public PlaylistManager getBrowser() {
      return browser;
   }

   /**
    * Applies changed appearance and behaviour settings.
    */
   @Override
   public void preferenceChange(PreferenceChangeEvent changeEvent) {
      // The superclass handles its own keys first; only the font and DnD keys are handled here.
      super.preferenceChange(changeEvent);
      // apply changed settings
      if (changeEvent.getKey().equals("fa.font")) {
         applyFont(SystemPreferences.getInstance().getFileArchiveFont());
         this.repaint();
      } else if (changeEvent.getKey().equals("fa.disable_dnd_in_tree")) {
         // Drag source actions and editability switch together, matching the constructor's setup.
         if (SystemPreferences.getInstance().fa_isDisableDnDInFATree()) {
            dragRecognizer.setSourceActions(DnDConstants.ACTION_NONE);
            this.setEditable(false);
         } else {
            dragRecognizer.setSourceActions(DnDConstants.ACTION_MOVE);
            this.setEditable(true);
         }
      }
   }

   public FileArchivePopupMenu getPopupMenu() {
      if (popupMenu == null) {
         // Created on first use and reused afterwards.
         popupMenu = FileArchivePopupMenu.create(browser);
      }
      return popupMenu;
   }

   public FileArchiveModel getFileArchiveModel() {
      return (FileArchiveModel) getModel();
   }
   
   public DefaultMutableTreeNode getFirstDataNode() {
      // Row 0 is the root, so row 1 is the first row beneath it; the result is its node.
      TreePath firstGroup = getPathForRow(1);
      return (DefaultMutableTreeNode) firstGroup.getLastPathComponent();
   }
   
   
   public void restoreSelectionState() {
      // Stored as comma-separated child indexes from the root, e.g. "2,0" means the root's third
      // child, then that node's first child; an empty string means the root.
      String selectedGroupState = preferences.fa_get_selected_group();
      String expandingState = preferences.fa_getTreeExpandingState();
      
      if (selectedGroupState.equals("")) {
         this.selectRootRow();
      } else {
         try {
            String[] children = selectedGroupState.split(",");
            FileArchiveModel model = (FileArchiveModel) getModel();
            DefaultMutableTreeNode nodeToSelect = (DefaultMutableTreeNode) model.getRoot();
            for (String child : children) {
               nodeToSelect = (DefaultMutableTreeNode) nodeToSelect.getChildAt(Integer.parseInt(child));
            }
            TreePath path = new TreePath(nodeToSelect.getPath());
            selectPath(path);
         } catch (Exception ex) {
            log.info("Error while reading selectedGroupState.");
            this.selectRootRow();
         }
      }
      // Expansion is restored in every case, after the selection.
      restoreExpandedState(expandingState);
   }


   public void selectPath(TreePath path) {
      this.setSelectionPath(path);
   }


   /**
    * Selects and expands the root row.
    */
   private void selectRootRow() {
      this.setSelectionRow(0);
      this.expandRow(0);
   }


   public void restoreExpandedState(String state) {
      TreeExpandState.write(this, state);
   }
   
   public void reloadTreeModel() {
      log.info("Reload Tree Model Data");
      // The database reloads first, so the new root group reflects it.
      getBrowser().getArchive().getDatabase().reload();
      ((FileArchiveModel) this.getModel()).setRoot(archive.getRootGroup());
   }

   public void saveSelection() {
      storeSelectionState();
   }
   
   void storeSelectionState() {
      TreePath path = this.getSelectionPath();
      String pathString = "";
      if (path != null) {
         Object[] pathNodes = path.getPath();
         // Builds the inverse of restoreSelectionState's format: for root → A → B, where A is the
         // root's child 2 and B is A's child 0, the string is "2,0". With no selection it stays
         // empty, which restores as the root.
         for (int i = 0; i < pathNodes.length - 1; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) pathNodes[i];
            int selectedIndex = node.getIndex((DefaultMutableTreeNode) pathNodes[i + 1]);
            if (i == 0) {
               pathString += selectedIndex;
            } else {
               pathString += "," + selectedIndex;
            }
         }
      }
      preferences.fa_set_selected_group(pathString);

      // persisting TREE EXPANDING STATE ->
      String expandingState = TreeExpandState.read(this);
      preferences.fa_setTreeExpandingState(expandingState);
   }
   
   public String getExpandingState() {
      return TreeExpandState.read(this);
   }


   /**
    * Moves the selection down one row, wrapping around.
    */
   public void selectNextRow() {
      this.moveSelectionDown(true);
   }
   
   /**
    * Moves selection down.
    * @param roundabout
    */
   public void moveSelectionDown(boolean roundabout) {
      int rows[] = this.getSelectionRows();
      // Row 0 is the root; with nothing selected the start is row 1, so moving down lands on row
      // 2.
      int startIndex = 1; // is at least 1
      if (rows != null && rows.length > 0) {
         startIndex = rows[0];
      }
      ++startIndex;
      // Example with 5 rows: from row 4, the next index 5 is past the end, so the selection wraps
      // to row 1, skipping the root, or stays on row 4 without wrapping.
      if (startIndex >= this.getRowCount()) {
         if (roundabout) {
            startIndex = 1;
         } else {
            startIndex = this.getRowCount() - 1;
         }
      } else if (startIndex <= 0) {
         if (roundabout) {
            startIndex = this.getRowCount() - 1;
         } else {
            startIndex = 0;
         }
      }
      this.setSelectionRow(startIndex);
      this.scrollPathToVisible(this.getSelectionPath());
   }
   
   
   /**
    * Select previous row 
    */
   public void selectPreviousRow() {
      moveSelectionUp(true);
   }
   
   /**
    * Moves selection up.
    * @param roundabout
    */
   public void moveSelectionUp(boolean roundabout) {
      int rows[] = this.getSelectionRows();
      // With nothing selected the start is 1, so moving up gives 0, which the check below turns
      // into the last row when wrapping.
      int startIndex = 1;
      if (rows != null && rows.length > 0) {
         startIndex = rows[0];
      }
      --startIndex;
      if (startIndex >= this.getRowCount()) {
         if (roundabout) {
            startIndex = 1;
         } else {
            startIndex = this.getRowCount() - 1;
         }
      } else if (startIndex <= 0) {
         if (roundabout) {
            startIndex = this.getRowCount() - 1;
         } else {
            startIndex = 0;
         }
      }
      this.setSelectionRow(startIndex);
      this.scrollPathToVisible(this.getSelectionPath());
   }



   /**
    * Reset tree to it's defaults.
    */
   @Override
   public void resetTree() {
      super.resetTree();
      // Re-expands the root, so its children show after the reset.
      this.expandRow(0);
   }

} // FileArchiveTree
