/*
 * Deletes the table's selected track files from disk after a confirmation per file, then refreshes
 * the table and restores its selection. The background thread only waits: doInBackground hands the
 * whole dialog-and-delete loop to the event thread with invokeAndWait, so every dialog and table
 * change happens there. deleteSelected records the selected row and whether any file was removed;
 * done reads both afterwards. RestoreSelectionTask reads the recorded row back through this
 * worker's fields.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

final class DeleteFilesWorker extends SwingWorker {
   /**
    * Set once any single file is removed; done refreshes only when this is true, so declining
    * every dialog leaves the table untouched.
    */
   private boolean deleted = false;
   /**
    * The first selected row before deletion, read later by RestoreSelectionTask to reselect the
    * same position.
    */
   int selectedRow = 0;

   final TrackTable table;

   DeleteFilesWorker(TrackTable t) {
      table = t;
   }

   /**
    * The confirmations and the table changes run on the event thread.
    */
   @Override
   protected Object doInBackground() throws Exception {
      // A one-element array, because the anonymous Runnable cannot assign a local variable;
      // invokeAndWait returns only after run finishes, so the value is set when read.
      final boolean[] result = new boolean[1];
      SwingUtilities.invokeAndWait(new Runnable() {
         public void run() {
            result[0] = deleteSelected();
         }
      });
      return result[0];
   }

   private boolean deleteSelected() {
      try {
         selectedRow = table.getSelectedRow();
         // get the selected tracks
         Track[] selTracks = table.getSelectedTracks();
         for (Track track : selTracks) {
            String msgTitle = table.strings.getString("general/dialogs/delete_file_confirmation/title");
            String msgMessage = table.strings.getString("general/dialogs/delete_file_confirmation/message");
            msgMessage = msgMessage.replace("$1", track.getPath());
            // Only a result of 0 from the dialog deletes the file; any other answer skips this
            // track and moves on to the next one.
            if (MessageBox.showFrameOption(msgMessage, msgTitle, 0) == 0) {
               String msgTitelError = table.strings.getString("general/dialogs/delete_file_error/title");
               String msgMessageError = table.strings.getString("general/dialogs/delete_file_error/message");
               if (FileRemover.remove(track.getFile(), SystemPreferences.getInstance().isDeleteFilesToTrash())) {
                  deleted = true;
                  table.logger.info("Successfully deleted file " + track.getPath() + " from harddisk.");
                  table.browser.getTrackModel().removeTrack(track);
                  // A deleted track is also dropped from both decks' queues, so neither deck keeps
                  // a track whose file is gone.
                  List libraryTrackList = CoreContext.getInstance().getFirstDeck().getController().getQueue();
                  if (libraryTrackList.contains(track)) {
                     libraryTrackList.remove(track);
                  }
                  // remove also from secondary tracklist
                  libraryTrackList = CoreContext.getInstance().getSecondDeck().getController().getQueue();
                  if (libraryTrackList.contains(track)) {
                     libraryTrackList.remove(track);
                  }
               } else {
                  table.logger.info("Couldn't delete file " + track.getPath() + " from harddisk.");
                  msgMessageError = msgMessageError.replace("$1", track.getPath());
                  MessageBox.showFrameMessage(msgMessageError, msgTitelError, 0);
               }
            }
         }
         // True even if some files were declined or failed; false only when an exception stops the
         // loop, and files removed before it still count in deleted.
         return true;
      } catch (Exception e) {
         table.logger.log(Level.WARNING, "", e);
         return false;
      }
   }

   @Override
   protected void done() {
      RestoreSelectionTask task = new RestoreSelectionTask(this);
      
      // done runs on the event thread after doInBackground returns; the table refreshes first, so
      // the selection task sees the new row count.
      if (deleted) {
         table.refresh();
         table.browser.runWhenReady(task);
      }
   }
}
