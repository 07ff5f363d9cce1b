/*
 * Sends a window-closing event on the analysis dialog to its cancel method, the same path the
 * cancel button takes.
 */
package solvato;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {

    @Override
    public final void windowClosing(WindowEvent windowevent) {
        _owner.cancel();
    }

    DialogCloseListener(AnalyzingFilesDialog owner) {
        _owner = owner;
    }

    private AnalyzingFilesDialog _owner;
}
