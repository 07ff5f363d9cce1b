package solvato;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Opens the selected group in the browser whenever the tree selection changes.
 */
final class TreeSelectionHandler extends JTree.TreeSelectionRedirector {
   private FileArchiveTree tree;

   TreeSelectionHandler(FileArchiveTree t) {
      t.super();
      tree = t;
   }

   @Override
   public void valueChanged(TreeSelectionEvent e) {
      // determine component
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
      tree.log.info("treenode selected = " + n + "(" + n.getClass() + ")");

      // Item nodes hold a Group and group nodes a TreeGroup; any other node type opens nothing.
      if (n instanceof ItemNode) {
         ItemNode itemNode = (ItemNode) n;
         Group g = (Group) itemNode.getUserObject();
         tree.browser.openGroup(g, true, true);
      } else if (n instanceof GroupNode) {
         TreeGroup g = (TreeGroup) n.getUserObject();
         tree.browser.openGroup(g, true, true);
      }
   }
}
