/*
 * After a deletion, focuses the browser's focus target and reselects the row the worker recorded,
 * or resets the selection when the table has shrunk below it.
 */
package solvato;

final class RestoreSelectionTask implements Runnable {
   private DeleteFilesWorker worker;

   RestoreSelectionTask(DeleteFilesWorker w) {
      worker = w;
   }

   public void run() {
      worker.table.browser.getFocusTarget().requestFocus();
      // try to restore old selection
      if (worker.selectedRow < worker.table.getRowCount()) {
         worker.table.selectRow(worker.selectedRow);
      } else {
         worker.table.resetSelection();
      }
   }
}
