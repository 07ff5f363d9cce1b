package solvato;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TreeKeyHandler extends KeyAdapter {
   private FileArchiveTree tree;

   TreeKeyHandler(FileArchiveTree t) {
      tree = t;
   }

   @Override
   public void keyPressed(KeyEvent e) {
      // Left collapses and right expands the selected path; the key is consumed then, so the tree
      // does not also move the selection. Other keys are left to the tree's default handling.
      if (e.getKeyCode() == KeyEvent.VK_LEFT && tree.isExpanded(tree.getSelectionPath())) {
         tree.collapsePath(tree.getSelectionPath());
         e.consume();
      } else if (e.getKeyCode() == KeyEvent.VK_RIGHT && !tree.isExpanded(tree.getSelectionPath())) {
         tree.expandPath(tree.getSelectionPath());
         e.consume();
      }
   }
}
