/*
 * When the undocked file archive window closes, this puts the archive back into the main panel's
 * cards and re-docks it, which shows its card. It then unregisters the window from PresetLoader
 * and disposes of the frame.
 */
package solvato;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FileArchiveWindowListener extends WindowAdapter {
    private MainPanel panel;
    
    FileArchiveWindowListener(MainPanel panel) {
	super();
        this.panel = panel;
    }
    @Override
    public final void windowClosing(WindowEvent e) {
    	panel.cards.add(panel.fileArchive, "filearchive");
    	panel.setDocked(true);
    	PresetLoader.getInstance().unregisterWindow();
    	panel.undockedFrame.dispose();
    	panel.undockedFrame=null;
    }
}
