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
      // Left collapses and right expands the selected path; other keys are left to the tree's
      // default handling.
      if (e.getKeyCode() == KeyEvent.VK_LEFT) {
         tree.collapsePath(tree.getSelectionPath());
      } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
         tree.expandPath(tree.getSelectionPath());
      }
   }
}
