/*
 * Makes closing the ID3 analysis window from its title bar act like Cancel, so isCancelled() then
 * returns true.
 */
package solvato;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class Id3CloseListener extends WindowAdapter {

    private Id3AnalysisDialog dialog;

    Id3CloseListener(Id3AnalysisDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
