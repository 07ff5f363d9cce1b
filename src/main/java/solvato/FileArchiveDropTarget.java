/*
 * Drop target of the archive tree. While dragging, dragOver remembers the node under the pointer,
 * scrolls its neighbours into view and accepts the drag. On drop, the remembered node is cleared
 * and the transferable goes to drop(Transferable, node), whose result marks the drop complete.
 * Nodes carrying the drag listener's flavour are moved by the playlist manager, and file lists are
 * added to the target group.
 */
package solvato;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.List;
import java.util.logging.Level;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Takes groups dragged within the tree (moved below the group dropped on) and tracks or files
 * dropped on a playlist.
 */
final class FileArchiveDropTarget extends DropTarget {
   private final FileArchiveTree tree;

   FileArchiveDropTarget(FileArchiveTree tree) {
      this.tree = tree;
   }

   @Override
   public synchronized void dragOver(DropTargetDragEvent e) {
      // The closest row is used, so a pointer below the last row still targets that row; only a
      // tree with no rows gives null and a rejected drag.
      DefaultMutableTreeNode target = nodeAt(e.getLocation().x, e.getLocation().y);
      if (target == null) {
         e.rejectDrag();
      } else {
         tree.setRememberedNode(target);
         // the rows next to the one under the pointer come into view, so the tree scrolls at its edges
         int row = tree.getRowForPath(new TreePath(target.getPath()));
         // The row indexes are clamped: on row 0 the upper neighbour is row 0 itself, and on the
         // last row the lower neighbour is the last row.
         tree.scrollRowToVisible(Math.min(row + 1, tree.getRowCount() - 1));
         tree.scrollRowToVisible(Math.max(row - 1, 0));
         e.acceptDrag(e.getDropAction());
      }
   }

   @Override
   public synchronized void drop(DropTargetDropEvent e) {
      DefaultMutableTreeNode target = nodeAt(e.getLocation().x, e.getLocation().y);
      // The remembered node is cleared before handling, whether or not the drop then succeeds.
      tree.setRememberedNode(null);
      e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
      // The drop is accepted first, so dropComplete can report the real outcome, which is false
      // for a null target or a refused transfer.
      e.dropComplete(target != null && drop(e.getTransferable(), target));
   }

   /**
    * A group goes below a folder or the root; files go into a playlist.
    */
   boolean drop(Transferable transferable, DefaultMutableTreeNode target) {
      TreeGroup group = (TreeGroup) target.getUserObject();
      try {
         if (transferable.isDataFlavorSupported(FileArchiveDragListener.NODE_FLAVOR)) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) transferable.getTransferData(FileArchiveDragListener.NODE_FLAVOR);
            // isNodeDescendant also counts the node itself, so a group cannot be dropped on itself
            // or on one of its own descendants. Only the root or a folder can receive a group.
            if (node.isNodeDescendant(target) || !(target.isRoot() || FileArchiveTree.isFolder(group))) {
               return false;
            }
            tree.getBrowser().moveGroup(node, target);
            return true;
         }
         // Files go to an editable group that is not a folder, or to the unsorted group, which is
         // matched by its key.
         if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
               && (PlaylistManager.isEditableGroup(group) && !FileArchiveTree.isFolder(group)
                     || group.getKey().equals(GroupKind.UNSORTED.getValue()))) {
            tree.getBrowser().addFiles(group, (List) transferable.getTransferData(DataFlavor.javaFileListFlavor));
            return true;
         }
      } catch (Exception ex) {
         // Any failure while reading the transfer data is logged, and the drop counts as failed.
         tree.log.log(Level.WARNING, "", ex);
      }
      return false;
   }

   private DefaultMutableTreeNode nodeAt(int x, int y) {
      TreePath path = tree.getClosestPathForLocation(x, y);
      return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
   }
}
