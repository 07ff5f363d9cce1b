package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A press on the reset icon clears the text and consumes the event, so the text field does not
 * also handle it.
 */
final class SearchResetListener extends MouseAdapter {
    /** The owner. */
    private SearchTextField owner;

    /**
     * Instantiates a new search reset listener.
     * Resets the SearchTextField when clicking on the clickable icon.
     * @param tf the SearchTextField
     */
    SearchResetListener(final SearchTextField tf) {
        super();
        owner = tf;
    }

    /**
     * Mouse pressed.
     * @param evt the mouse event
     */
    @Override
    public final void mousePressed(final MouseEvent evt) {
        if (owner.isOverIcon(evt)) {
            // setText("") fires a document change, which refreshes the search listeners.
            owner.setText("");
            if(owner.getResetAction() != null) {
                ActionEvent newEvt = new ActionEvent(owner, ActionEvent.ACTION_PERFORMED, "reset");
                owner.getResetAction().actionPerformed(newEvt);
            }
            evt.consume();
        }
    }
}
