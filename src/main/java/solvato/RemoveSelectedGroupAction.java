/*
 * Removes the tree's selected group through its browser, but only when PlaylistManager reports
 * that group as editable.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Removes the selected group or playlist from the archive.
 */
final class RemoveSelectedGroupAction extends AbstractAction {
   private final FileArchiveTree tree;

   RemoveSelectedGroupAction(FileArchiveTree tree) {
      this.tree = tree;
   }

   public void actionPerformed(ActionEvent e) {
      // Does nothing while the tree is editing; the node removed is the last component of the
      // selection path.
      if (PlaylistManager.isEditableGroup(tree.getSelectedGroup()) && !tree.isEditing()) {
         tree.getBrowser().removeGroup((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent());
      }
   }
}
