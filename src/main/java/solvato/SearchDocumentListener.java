package solvato;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The Class SearchDocumentListener.
 * Restarts the delay timer and notifies the search listeners when the text
 * of the SearchTextField changes.
 */
final class SearchDocumentListener implements DocumentListener {
    private SearchTextField owner;

    /**
     * Instantiates the DocumentListener.
     */
    SearchDocumentListener(final SearchTextField tf) {
        super();
        owner = tf;
    }

    /**
     * DocumentListener Implementation.
     * When the user enters a value: restart the delay timer and notify the listeners.
     * @param e the document change event
     */
    @Override
    public final void insertUpdate(final DocumentEvent e) {
        // Changes made while the placeholder shows are ignored, so setting the placeholder does
        // not trigger a search.
        if (!owner.isShowingPlaceholder()) {
            // Each edit postpones the timer by a full delay.
            owner.delayTimer.restart();
            // updateHasText runs before the listeners are refreshed, so they see the current icon
            // state.
            owner.updateHasText();
            // The listener list is created lazily by addSearchListener, so it may still be null.
            if(owner.listeners != null) {
                for(Object listener : owner.listeners) {
                    ((Refreshable) listener).refresh();
                }
            }
        }
    }

    /**
     * DocumentListener Implementation.
     * When the user erases a value: restart the delay timer and notify the listeners.
     * @param e the document change event
     */
    @Override
    public final void removeUpdate(final DocumentEvent e) {
        // Removal is handled the same way as insertion.
        if (!owner.isShowingPlaceholder()) {
            owner.delayTimer.restart();
            owner.updateHasText();
            if(owner.listeners != null) {
                for(Object listener : owner.listeners) {
                    ((Refreshable) listener).refresh();
                }
            }
        }
    }

    /**
     * DocumentListener Implementation.
     * When an attribute changes: restart the delay timer and notify the listeners.
     * @param e the document change event
     */
    @Override
    public final void changedUpdate(final DocumentEvent e) {
        // Attribute changes also restart the timer and refresh the listeners.
        if (!owner.isShowingPlaceholder()) {
            owner.delayTimer.restart();
            owner.updateHasText();
            if(owner.listeners != null) {
                for(Object listener : owner.listeners) {
                    ((Refreshable) listener).refresh();
                }
            }
        }
    }
}
