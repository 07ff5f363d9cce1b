/*
 * Checks that the file archive panel can leave the main window for a frame of its own and come
 * back. The test clicks the "Open in own window" item of the archive tree's root menu, then closes
 * that frame with a window-closing event, so both directions go through the user's own paths.
 */
package solvato;

import static org.junit.Assert.*;

import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The archive moves into its own window and back, in the main window the licensed start builds.
 */
public class FileArchiveDockTest {

   @Test
   public void theArchiveUndocksIntoItsOwnWindowAndDocksAgain() throws Exception {
      // The licensed start builds the main frame and the archive panel, so it must come before
      // either is looked up.
      AfterLicence.start();
      final MainPanel main = MainFrame.getInstance().getMainPanel();
      PlaylistManager archive = PlaylistManager.getInstance();
      FileArchivePanelTest.edt(() -> {
         FileArchivePopupMenu menu = archive.getFileArchiveTree().getPopupMenu();
         menu.configureRootMenu();
         FileArchivePanelTest.find(menu, "Open in own window").doClick();
         return null;
      });
      assertTrue(main.undockedFrame.isShowing());
      assertSame(main.undockedFrame, SwingUtilities.getWindowAncestor(archive));
      FileArchivePanelTest.edt(() -> {
         main.undockedFrame.dispatchEvent(new WindowEvent(main.undockedFrame, WindowEvent.WINDOW_CLOSING));
         return null;
      });
      // Closing the frame clears the field, and the panel is put back under the card container it
      // was taken from.
      assertNull(main.undockedFrame);
      assertSame(main.cards, archive.getParent());
   }
}
