package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Class SearchTimerListener.
 * Listener of the search delay timer; does nothing.
 */
final class SearchTimerListener implements ActionListener {
    /**
     * The field argument is not kept; the timer's firing has no effect.
     */
    SearchTimerListener(final SearchTextField tf) { }

    /**
     * Action performed.
     * @param evt the evt
     */
    @Override
    public final void actionPerformed(final ActionEvent evt) {
    }
}
