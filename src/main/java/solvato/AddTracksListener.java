package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens to events of type ActionEvent
 */
final class AddTracksListener implements ActionListener {

    /* Members */
    private OpenCdDialog dialog;

    /* Constructor */
    /** Creates the listener.
     */
    AddTracksListener(OpenCdDialog dl) {
        dialog = dl;
    }

    /* Methods */
    /** Adds the selected tracks to the playlist.
     */
    public final void actionPerformed(ActionEvent e) {
        // With no CD info loaded nothing happens; otherwise the dialog adds the selected tracks
        // and closes itself.
        dialog.addToPlaylist();
    }
}
