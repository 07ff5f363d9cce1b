package solvato;

import com.l2fprod.util.OS;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class TreeMouseHandler extends MouseAdapter {
   private FileArchiveTree tree;

   TreeMouseHandler(FileArchiveTree t) {
      tree = t;
   }

   @Override
   public void mousePressed(MouseEvent e) {
      // The popup check runs on both press and release, because platforms differ in which event
      // reports the popup trigger. The Meta test also covers Macintosh, on the press only, as the
      // Mac's release still carries the Meta flag.
      if (e.isPopupTrigger() || (SwingUtilities.isRightMouseButton(e) && e.isMetaDown() && OS.isMacintosh())) {
         tree.setSelectionRow(tree.getRowForLocation(e.getX(), e.getY()));
         // A click outside any row clears the selection, and that empty state is stored before the
         // root menu is shown.
         if (tree.getRowForLocation(e.getX(), e.getY()) == -1) {
            tree.storeSelectionState();
         }
         tree.showContextMenu(e.getComponent(), e.getX(), e.getY());
      }
   } // mousePressed

   @Override
   public void mouseReleased(MouseEvent e) {
      if (e.isPopupTrigger()) {
         tree.setSelectionRow(tree.getRowForLocation(e.getX(), e.getY()));
         if (tree.getRowForLocation(e.getX(), e.getY()) == -1) {
            tree.storeSelectionState();
         }
         tree.showContextMenu(e.getComponent(), e.getX(), e.getY());
      }
   }
}
