/*
 * Drag gesture listener for the archive tree. When the selected group is editable, it starts a
 * move drag whose transferable carries the selected tree node under its own flavour, and the drop
 * target reads that flavour back.
 */
package solvato;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Starts dragging the selected group of the tree.
 */
final class FileArchiveDragListener implements DragGestureListener {
   /**
    * This flavour is shared with FileArchiveDropTarget, which checks for it to tell a group drag
    * from a file drop.
    */
   static final DataFlavor NODE_FLAVOR = new DataFlavor(DefaultMutableTreeNode.class, "group");
   private final FileArchiveTree tree;

   FileArchiveDragListener(FileArchiveTree tree) {
      this.tree = tree;
   }

   public void dragGestureRecognized(DragGestureEvent e) {
      TreePath path = tree.getSelectionPath();
      if (path == null || !PlaylistManager.isEditableGroup(tree.getSelectedGroup())) {
         return;
      }
      // The node is captured as final, so the anonymous transferable returns this node even if the
      // selection changes during the drag.
      final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      e.startDrag(DragSource.DefaultMoveDrop, new Transferable() {
         public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {NODE_FLAVOR};
         }

         public boolean isDataFlavorSupported(DataFlavor flavor) {
            return NODE_FLAVOR.equals(flavor);
         }

         // Any other flavour is refused with the standard exception, as the Transferable contract
         // asks.
         public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (!isDataFlavorSupported(flavor)) {
               throw new UnsupportedFlavorException(flavor);
            }
            return node;
         }
      });
   }
}
