/*
 * Opens the content of a newly selected tree node in the playlist browser, passing either a
 * play-history session or a tree group to openGroup.
 */
package solvato;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class TreeSelectionHandler implements TreeSelectionListener {
   private FileArchiveTree tree;

   TreeSelectionHandler(FileArchiveTree t) {
      tree = t;
   }

   public void valueChanged(TreeSelectionEvent e) {
      // Events that only remove a path, such as a deselection, open nothing.
      if (!e.isAddedPath()) {
         return;
      }
      // determine component
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
      tree.log.info("treenode selected = " + n + "(" + n.getClass() + ")");

      // Item nodes hold a play-history session and group nodes a TreeGroup; any other node type opens nothing.
      if (n instanceof ItemNode) {
         PlayHistorySession g = (PlayHistorySession) n.getUserObject();
         tree.browser.openGroup(g, true, true);
      } else if (n instanceof GroupNode) {
         TreeGroup g = (TreeGroup) n.getUserObject();
         tree.browser.openGroup(g, true, true);
      }
   }
}
