package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener
        implements ActionListener
{

    CancelListener(AnalyzingFilesDialog owner)
    {
        _owner = owner;
    }

    /**
     * Pressing cancel sets the shared state flag and closes the dialog.
     */
    public final void actionPerformed(ActionEvent e)
    {
        _owner.cancel();
    }

    private AnalyzingFilesDialog _owner;
}
