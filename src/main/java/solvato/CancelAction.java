/*
 * Swing action that discards the setup dialog's pending changes and closes it by calling
 * SetupDialog.cancel when fired.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the dialog and discards the changes.
 */

final class CancelAction extends AbstractAction {

    private SetupDialog dialog;

    CancelAction(SetupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        SetupDialog.cancel(dialog, true);
    }
}
