package solvato;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * The Class SearchFocusListener.
 * Focus listener of the SearchTextField.
 */
final class SearchFocusListener implements FocusListener {

    /** The owner. */
    private SearchTextField owner;

    /**
     * Creates FocusListener for the SearchTextField.
     * @param tf the SearchTextField
     */
    SearchFocusListener(final SearchTextField tf) {
        this.owner = tf;
    }

    /**
     * Focus gained.
     * @param e the focus event
     */
    @Override
    public final void focusGained(final FocusEvent e) {
        // The branches are empty, so focus changes have no effect on the field.
        if (owner.isShowingPlaceholder()) {
        }
    }

    /**
     * Focus lost.
     * @param e the focus event.
     */
    @Override
    public final void focusLost(final FocusEvent e) {
        // getText returns "" while the placeholder shows, so this test treats the placeholder as
        // no text.
        if (owner.getText().length() > 0) {
            //nothing to do
        } else {
        }
    }
}
