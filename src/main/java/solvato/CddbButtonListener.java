package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens to events of type ActionEvent
 */
final class CddbButtonListener implements ActionListener {

    /* Members */
    private OpenCdDialog dialog;

    /* Constructor */
    /** Creates the listener.
     */
    CddbButtonListener(OpenCdDialog dl) {
        dialog = dl;
    }

    /* Methods */
    /** Starts a CDDB lookup.
     */
    public final void actionPerformed(ActionEvent e) {
        // The lookup runs on worker threads, so this returns before any result arrives.
        dialog.lookupCddb();
    }
}
