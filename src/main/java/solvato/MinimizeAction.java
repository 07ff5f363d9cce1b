/*
 * Replaces the minimize action on the skinned title bar, installed by patchTitleBarButtons. On Mac
 * it iconifies the main frame, first calling setDockHidden(true) when the display already matches
 * the skin size.
 */
package solvato;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MinimizeAction extends AbstractAction
{
    private MainFrame mainFrame;

    MinimizeAction(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent ev)
    {
        // On any other system the click does nothing.
        if (OsDetector.isMac())
        {
            if (mainFrame.isNativeResolution())
            {
                MainFrame.setDockHidden(true);
            }
            // Both the legacy state and the extended state are set to iconified.
            mainFrame.setState(Frame.ICONIFIED);
            mainFrame.setExtendedState(Frame.ICONIFIED);
        }
    }
}
