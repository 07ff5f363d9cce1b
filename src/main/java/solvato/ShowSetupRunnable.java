/*
 * Makes the setup dialog singleton visible; showSetupWindow queues it on the Swing event thread.
 */
package solvato;

final class ShowSetupRunnable implements Runnable
{
    ShowSetupRunnable(MainFrame mainFrame)
    {
    }

    public final void run()
    {
        SetupDialog.getInstance().setVisible(true);
    }
}
