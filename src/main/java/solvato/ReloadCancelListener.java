/*
 * Lets an action event abandon the reload dialog by forwarding it to the dialog's cancel method.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadCancelListener implements ActionListener {

    private ReloadId3Dialog dialog;

    ReloadCancelListener(ReloadId3Dialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
