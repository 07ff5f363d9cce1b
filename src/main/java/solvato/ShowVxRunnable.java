package solvato;

/**
 * Shows the setup dialog; queued with invokeLater.
 */
final class ShowVxRunnable implements Runnable
{
    ShowVxRunnable(MainFrame mainFrame)
    {
    }

    public final void run()
    {
        SetupDialog.getInstance().setVisible(true);
    }
}
