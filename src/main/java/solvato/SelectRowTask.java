/*
 * Selects the given table row if it still exists, otherwise resets the table selection.
 */
package solvato;

final class SelectRowTask implements Runnable {
   private int row;
   private TrackTable table;

   SelectRowTask(TrackTable t, int r) {
      table = t;
      row = r;
   }

   public void run() {
      if (row < table.getRowCount()) {
         table.selectRow(row);
      } else {
         table.resetSelection();
      }
   }
}
