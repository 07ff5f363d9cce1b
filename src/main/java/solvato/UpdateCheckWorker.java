/*
 * Background task behind the manual update check. checkForUpdates hands it to a
 * MessageProgressDialog, and it builds an update panel and calls checkForUpdates(true), unlike the
 * startup check, which passes false.
 */
package solvato;

import java.util.logging.Level;

import org.jdesktop.swingworker.SwingWorker;

final class UpdateCheckWorker extends SwingWorker
{
    private MainFrame mainFrame;

    UpdateCheckWorker(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    protected final Object doInBackground()
    {
        UpdateCheckPanel checkPanel = null;
        try
        {
            checkPanel = new UpdateCheckPanel();
        } catch (Exception e)
        {
            mainFrame.logger.log(Level.WARNING, "", e);
        }
        checkPanel.checkForUpdates(true);
        return null;
    }
}
