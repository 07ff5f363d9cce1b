/*
 * Tree cell editor for the file archive that allows in-place renaming only of groups the playlist
 * manager reports as editable.
 */
package solvato;

import java.util.EventObject;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renames a group in place; the model stores the new name in the archive.
 */
public final class FileArchiveCellEditor extends DefaultTreeCellEditor {

   public FileArchiveCellEditor(FileArchiveTree tree, DefaultTreeCellRenderer renderer) {
      super(tree, renderer);
   }

   @Override
   public boolean isCellEditable(EventObject event) {
      // Besides the default trigger check, editing needs a selection, because the group tested is
      // taken from the selected path rather than from the event.
      if (!super.isCellEditable(event) || tree.getSelectionPath() == null) {
         return false;
      }
      Object group = ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject();
      return PlaylistManager.isEditableGroup((TreeGroup) group);
   }
}
