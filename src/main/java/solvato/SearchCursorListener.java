package solvato;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Changes the cursor over the reset icon. The cursor is reset on every mouse move.
 */
final class SearchCursorListener extends MouseMotionAdapter {
    /** The owner. */
    private SearchTextField owner;

    /**
     * Instantiates a new cursor listener.
     * Shows the default cursor when hovering over the clickable icon and the text cursor elsewhere.
     * @param tf the SearchTextField
     */
    SearchCursorListener(final SearchTextField tf) {
        super();
        owner = tf;
    }

    /**
     * Mouse moved.
     * @param evt the mouse event
     */
    @Override
    public final void mouseMoved(final MouseEvent evt) {
        // isOverIcon is false whenever showIcon is off, so the text cursor is shown then.
        if(owner.isOverIcon(evt)) {
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else {
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        }
    }
}
