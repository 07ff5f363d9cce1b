package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens to events of type ActionEvent
 */
final class CancelListener implements ActionListener {
    /* Members */

    private OpenCdDialog dialog;

    /* Constructor */
    /** Creates the listener.
     */
    CancelListener(OpenCdDialog dl) {
        dialog = dl;
    }

    /* Methods */
    /** Closes the dialog.
     */
    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();

    }
}
