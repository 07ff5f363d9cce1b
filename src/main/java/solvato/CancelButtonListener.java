/*
 * Forwards a press of the progress dialog's close button to cancel(), which calls cancel(true) on
 * the background worker and disposes the dialog.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {

    private MessageProgressDialog dialog;

    CancelButtonListener(MessageProgressDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
