/*
 * Routes the window-closing event of the setup dialog to SetupDialog.cancel, so closing the window
 * discards pending changes.
 */
package solvato;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SetupWindowListener extends WindowAdapter {

    private SetupDialog dialog;

    SetupWindowListener(SetupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        SetupDialog.cancel(dialog, true);
    }
}
