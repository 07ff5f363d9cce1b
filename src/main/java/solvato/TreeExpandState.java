package solvato;

import javax.swing.JTree;

/**
 * Stores the expanded rows of a tree as a comma-separated list of row numbers.
 */
final class TreeExpandState {

   private TreeExpandState() {
   }

   static String read(JTree tree) {
      StringBuilder state = new StringBuilder();
      for (int row = 0; row < tree.getRowCount(); row++) {
         if (tree.isExpanded(row)) {
            // Expanded rows 0, 2 and 5 give "0,2,5".
            state.append(state.length() == 0 ? "" : ",").append(row);
         }
      }
      return state.toString();
   }

   static void write(JTree tree, String state) {
      if (state == null || state.equals("")) {
         return;
      }
      // Ascending order matters: expanding a row only shifts the rows below it, so each saved
      // number still fits. A non-number throws NumberFormatException.
      for (String row : state.split(",")) {
         tree.expandRow(Integer.parseInt(row));
      }
   }
}
