package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens to events of type ActionEvent
 */
final class RefreshButtonListener implements ActionListener {

    /* Members */
    private OpenCdDialog dialog;

    /* Constructor */
    /** Creates the listener.
     */
    RefreshButtonListener(OpenCdDialog dl) {

        dialog = dl;
    }

    /* Methods */
    /** Reloads the CD info and, if enabled, starts a CDDB query.
     */
    public final void actionPerformed(ActionEvent e) {

        // The CD info is reloaded first; the CDDB query starts afterwards and only when enabled in
        // the preferences.
        dialog.loadCdInfo();
        if (dialog.preferences.isReadFromCDDB()) {
            dialog.lookupCddb();
        }
    }
}
