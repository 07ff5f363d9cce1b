/*
 * Replaces the iconify item in the skinned system menu, keeping the item's original text. On Mac
 * it iconifies the main frame, first calling setDockHidden(true) when the display matches the skin
 * size.
 */
package solvato;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MinimizeMenuAction extends AbstractAction
{
    private MainFrame mainFrame;

    MinimizeMenuAction(MainFrame mainFrame, String text)
    {
        super(text);
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent ev)
    {
        // On other systems the menu item does nothing.
        if (OsDetector.isMac())
        {
            if (mainFrame.isNativeResolution())
            {
                MainFrame.setDockHidden(true);
            }
            mainFrame.setState(Frame.ICONIFIED);
            mainFrame.setExtendedState(Frame.ICONIFIED);
        }
    }
}
