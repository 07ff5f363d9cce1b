/*
 * TransferHandler that loads a dropped file onto one deck. It accepts any drop that offers a Java
 * file list. It takes the first file and uses the archive's record of that path if there is one;
 * otherwise it builds a track from the file.
 */
package solvato;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.TransferHandler;

/**
 * Loads a track dropped on a deck: the first of the dropped files, as the archive knows it.
 */
final class TrackDropHandler extends TransferHandler {
   private final PlayerDeck deck;

   TrackDropHandler(PlayerDeck deck) {
      this.deck = deck;
   }

   @Override
   public boolean canImport(TransferSupport support) {
      return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
   }

   @Override
   public boolean importData(TransferSupport support) {
      try {
         // Only the first file of a multi-file drop is used; an empty list throws, and the catch
         // below handles it.
         File file = (File) ((List) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)).get(0);
         // The lookup uses the absolute path, so a relative path and its absolute form find the
         // same archive entry.
         Track track = ArchiveManager.getInstance().getDatabase().getFileBySrc(file.getAbsolutePath());
         deck.loadTrack(track != null ? track : PlaylistManager.trackFor(file));
         return true;
      } catch (Exception e) {
         // Any failure, such as an unreadable transfer or a failed load, is logged, and the drop
         // is reported as rejected.
         Logger.getLogger(getClass().getName()).log(Level.WARNING, "", e);
         return false;
      }
   }
}
