/*
 * Runs when the five-second, non-repeating timer started by setFullScreen(true) fires, which means
 * the user has not answered the full screen prompt: it leaves full screen and closes the prompt
 * held in the shared one-slot array.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class FullScreenTimeoutListener implements ActionListener
{
    private MainFrame mainFrame;
    private JDialog[] dialogs;

    FullScreenTimeoutListener(MainFrame mainFrame, JDialog[] dialogs)
    {
        this.mainFrame = mainFrame;
        this.dialogs = dialogs;
    }

    public final void actionPerformed(ActionEvent event)
    {
        mainFrame.setFullScreen(false);
        // The slot is checked because the dialog may not have been stored in it yet.
        if (dialogs[0] != null)
        {
            dialogs[0].dispose();
        }
    }
}
