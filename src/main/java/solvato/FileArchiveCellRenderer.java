/*
 * Renders archive tree nodes with the tree's own foreground for unselected text, and labels the
 * root node with a fixed title.
 */
package solvato;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Renders the groups of the file archive tree by name, in the tree's colours.
 */
public final class FileArchiveCellRenderer extends AntialiasedTreeCellRenderer {
   private FileArchiveTree tree;

   public FileArchiveCellRenderer(FileArchiveTree tree) {
      super();
      this.tree = tree;
   }

   @Override
   public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded, boolean leaf,
         int row, boolean hasFocus) {
      // This is set before the default rendering so the label uses the colour on this very call.
      setTextNonSelectionColor(tree.getForeground());
      super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, hasFocus);
      // The root's group name is replaced by the fixed title after the default text has been set.
      if (((DefaultMutableTreeNode) value).isRoot()) {
         setText("File archive");
      }
      return this;
   }
}
