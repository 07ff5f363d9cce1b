/*
 * Makes closing a progress dialog's window cancel its task: ProgressDialog.cancel() calls
 * worker.cancel(true) and then disposes the dialog.
 */
package solvato;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ProgressDialogCloseListener extends WindowAdapter {

    private ProgressDialog dialog;

    ProgressDialogCloseListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
