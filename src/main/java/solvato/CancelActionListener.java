/*
 * Routes a press of the ID3 analysis dialog's Cancel button to its cancel(), which sets the
 * cancelled flag and disposes the dialog.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {

    private Id3AnalysisDialog dialog;

    CancelActionListener(Id3AnalysisDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
