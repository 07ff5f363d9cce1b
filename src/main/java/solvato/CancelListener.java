package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel of the analysis dialog, or of the open-CD dialog.
 */
final class CancelListener
        implements ActionListener
{

    CancelListener(AnalyzingFilesDialog owner)
    {
        _owner = owner;
    }

    CancelListener(OpenCdDialog dl)
    {
        dialog = dl;
    }

    /**
     * Pressing cancel sets the shared state flag and closes the analysis dialog, or closes the
     * CD dialog.
     */
    public final void actionPerformed(ActionEvent e)
    {
        if (_owner != null) {
            _owner.cancel();
        } else {
            dialog.dispose();
        }
    }

    private AnalyzingFilesDialog _owner;
    private OpenCdDialog dialog;
}
