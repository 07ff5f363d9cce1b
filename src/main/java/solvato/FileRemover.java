package solvato;

import java.awt.Desktop;
import java.io.File;

/**
 * Deletes files, or moves them to the trash where the desktop offers one.
 */
final class FileRemover {

   private FileRemover() {
   }

   /**
    * Falls back to a plain delete when trash is off or unavailable. The result is true on success.
    */
   static boolean remove(File file, boolean toTrash) {
      if (toTrash && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH)) {
         return Desktop.getDesktop().moveToTrash(file);
      }
      return file.delete();
   }
}
