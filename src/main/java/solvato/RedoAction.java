/*
 * Swing action that redoes one step in the shared UndoRedoManager and logs a failed redo as a
 * warning. It then refreshes its own enabled state and that of the undo action.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

public final class RedoAction extends AbstractAction {

    private UndoRedoManager history;

    public RedoAction(UndoRedoManager h) {
        super((String) UiUtils.strings.get("redo"));
        this.history = h;
        // Stays disabled until updateState finds something to redo.
        setEnabled(false);
    }

    public final void actionPerformed(ActionEvent ev) {
        try {
            history.redo();
        } catch (CannotRedoException e) {
            history.logger.log(Level.WARNING, "", e);
        }
        updateState();
        // A redo makes an undo possible again, so the undo action is refreshed too.
        history.undoHandler.updateState();
    }

    protected final void updateState() {
        if (history.canRedo()) {
            setEnabled(true);
            putValue(NAME, UiUtils.strings.get("redo"));
        } else {
            setEnabled(false);
            putValue(NAME, UiUtils.strings.get("redo"));
        }
    }
}
