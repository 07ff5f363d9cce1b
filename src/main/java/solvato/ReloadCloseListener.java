/*
 * Treats closing the reload dialog's window as a cancel, the same path ReloadCancelListener takes.
 */
package solvato;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ReloadCloseListener extends WindowAdapter {

    private ReloadId3Dialog dialog;

    ReloadCloseListener(ReloadId3Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
