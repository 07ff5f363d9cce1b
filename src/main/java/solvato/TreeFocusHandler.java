/*
 * Sets the global UIManager tree selection colour to the focused or unfocused theme colour and
 * repaints the tree, so its highlight follows the focus.
 */
package solvato;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.UIManager;

final class TreeFocusHandler implements FocusListener {
   private FileArchiveTree tree;

   TreeFocusHandler(FileArchiveTree t) {
      tree = t;
   }

   public void focusGained(FocusEvent e) {
      UIManager.put("Tree.selectionBackground", Theme.TREE_SELECTION);
      tree.repaint();
   }

   public void focusLost(FocusEvent e) {
      UIManager.put("Tree.selectionBackground", Theme.TREE_SELECTION_UNFOCUSED);
      tree.repaint();
   }
}
