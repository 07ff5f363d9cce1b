/*
 * Context menu of the file archive tree. Each configure method chooses which entries show for the
 * kind of group clicked and re-enables every entry. enableGroupActions and disableGroupActions
 * then switch the export and clear entries, so they take effect only after a configure call. One
 * listener, actionPerformed, serves every entry by comparing the event source with the fields.
 */
package solvato;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Context menu of the archive tree; which entries show depends on the group clicked.
 */
public final class FileArchivePopupMenu extends JPopupMenu implements ActionListener {
   private final PlaylistManager browser;
   /**
    * Each add call appends an entry as the field is initialised, so the field order is the menu
    * order.
    */
   private final JMenuItem newPlaylist = add("New playlist");
   private final JMenuItem newGroup = add("New group");
   private final JMenuItem rename = add("Rename");
   private final JMenuItem remove = add("Delete");
   private final JMenuItem clearSearch = add("Clear search results");
   private final JMenuItem exportGroup = add("Export group...");
   private final JMenuItem importGroups = add("Import groups...");
   private final JMenuItem scan = add("Scan hard disk...");
   private final JMenuItem openCd = add("Open audio CD...");
   private final JMenuItem iTunes = add("Add iTunes songs...");
   private final JMenuItem importer = add("Import another DJ program's archive...");
   private final JMenuItem undock = add("Open in own window");
   /**
    * This array must hold every entry: only its members get the listener and are shown or hidden
    * by showOnly.
    */
   private final JMenuItem[] items = {newPlaylist, newGroup, rename, remove, clearSearch, exportGroup, importGroups, scan,
         openCd, iTunes, importer, undock};

   private FileArchivePopupMenu(PlaylistManager browser) {
      this.browser = browser;
      for (JMenuItem item : items) {
         item.addActionListener(this);
      }
   }

   public static FileArchivePopupMenu create(PlaylistManager browser) {
      return new FileArchivePopupMenu(browser);
   }

   private void showOnly(JMenuItem... shown) {
      // contains relies on equals, which for menu items is identity, so exactly the passed entries
      // are shown.
      List list = Arrays.asList(shown);
      for (JMenuItem item : items) {
         item.setVisible(list.contains(item));
         // Enabling is reset here so that a disable from an earlier group does not carry over.
         item.setEnabled(true);
      }
   }

   public void configureRootMenu() {
      showOnly(newPlaylist, newGroup, importGroups, scan, openCd, iTunes, importer, undock);
   }

   public void configureGroupMenu() {
      showOnly(newPlaylist, newGroup, rename, remove, importGroups);
   }

   public void configureFolderMenu() {
      showOnly(undock);
   }

   public void configureUnsortedMenu() {
      showOnly(exportGroup, scan, openCd, iTunes);
   }

   public void configureSearchMenu() {
      showOnly(clearSearch, exportGroup);
   }

   public void configureDefaultMenu() {
      showOnly(rename, remove, exportGroup, scan, openCd, iTunes);
   }

   /**
    * Entries that need tracks in the group.
    */
   public void enableGroupActions() {
      exportGroup.setEnabled(true);
      clearSearch.setEnabled(true);
   }

   public void disableGroupActions() {
      exportGroup.setEnabled(false);
      clearSearch.setEnabled(false);
   }

   public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      FileArchiveTree tree = browser.getFileArchiveTree();
      // Both entries share one call, and the flag tells createPlaylist whether a group is wanted.
      if (source == newPlaylist || source == newGroup) {
         browser.createPlaylist(source == newGroup);
      } else if (source == rename) {
         tree.startEditingAtPath(tree.getSelectionPath());
      } else if (source == remove) {
         // The action registered in the tree's action map under this name does the removal, so the
         // menu reuses that path.
         tree.getActionMap().get("remove_selected_group").actionPerformed(e);
      } else if (source == clearSearch) {
         browser.clearSearchResults();
      } else if (source == exportGroup) {
         JFileChooser chooser = new JFileChooser();
         chooser.setFileFilter(new UfaFileFilter());
         if (chooser.showSaveDialog(browser) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // The .ufa suffix is added only when missing: "set" becomes "set.ufa", and "set.ufa"
            // is kept. The check is case-sensitive, so "set.UFA" becomes "set.UFA.ufa".
            browser.exportGroup(browser.getSelectedGroup(), file.getName().endsWith(".ufa") ? file : new File(file.getPath() + ".ufa"));
         }
      } else if (source == importGroups) {
         File file = ImportFileChooser.getInstance(null).chooseFile();
         if (file != null) {
            browser.importGroups(file);
         }
      } else if (source == scan) {
         JFileChooser chooser = new JFileChooser();
         chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         if (chooser.showOpenDialog(browser) == JFileChooser.APPROVE_OPTION) {
            browser.scanDirectory(chooser.getSelectedFile(), browser.getTargetGroup());
         }
      } else if (source == openCd) {
         new OpenCdDialog(null).setVisible(true);
      } else if (source == iTunes) {
         ITunesImporter picker = new ITunesImporter();
         File library = LibraryManager.findLibraryFile();
         // The library file found automatically is used if it exists; otherwise the user is asked
         // to choose one, and cancelling that choice ends the action.
         if (library == null || !library.exists()) {
            library = ItunesLocationChooser.getInstance().chooseFile();
         }
         if (library == null) {
            return;
         }
         picker.importFile(library);
         // Files are added only when the dialog returns 0 and there is a selection; they go into
         // the manager's target group.
         if (picker.showDialog((Frame) SwingUtilities.getWindowAncestor(browser)) == 0 && picker.getSelectedFiles() != null) {
            browser.addFiles(browser.getTargetGroup(), picker.getSelectedFiles());
         }
      } else if (source == importer) {
         new ImporterPanel(DjSoftware.BPMSTUDIO);
      } else {
         // Undock is the only entry not matched above, so any other source undocks the main panel.
         MainFrame.getInstance().getMainPanel().setDocked(false);
      }
   }
}
