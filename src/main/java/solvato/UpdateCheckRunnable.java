/*
 * Performs the startup update check on its own thread; runStartupTasks starts it only when
 * checking on startup is enabled.
 */
package solvato;

final class UpdateCheckRunnable implements Runnable
{
    UpdateCheckRunnable(MainFrame mainFrame)
    {
    }

    public final void run()
    {
        UpdateCheckPanel checkPanel = new UpdateCheckPanel();
        checkPanel.checkForUpdates(false);
    }
}
