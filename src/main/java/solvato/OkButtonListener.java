/*
 * Closes the message progress dialog when OK is pressed; close() only disposes it and does not
 * touch the worker.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkButtonListener implements ActionListener {

    private MessageProgressDialog dialog;

    OkButtonListener(MessageProgressDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.close();
    }
}
