/*
 * Swing action that undoes one step in the shared UndoRedoManager and logs a failed undo as a
 * warning. It then refreshes its own enabled state and that of the redo action.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

public final class UndoAction extends AbstractAction {

    private UndoRedoManager history;

    public UndoAction(UndoRedoManager h){
	super((String) UiUtils.strings.get("undo"));
	this.history = h;
	// Stays disabled until updateState finds something to undo.
	setEnabled(false);
    }

    public final void actionPerformed(ActionEvent ev) {
	try {
	    history.undo();
	} catch (CannotUndoException e) {
	    history.logger.log(Level.WARNING, "", e); // NOI18N
	}
	updateState();
	// An undo makes a redo possible, so the redo action is refreshed too.
	history.redoHandler.updateState();
    }

    protected final void updateState(){
	if (history.canUndo()) {
	    setEnabled(true);
	    putValue(NAME, UiUtils.strings.get("undo"));
	} else {
	    setEnabled(false);
	    putValue(NAME, UiUtils.strings.get("undo"));
	}
    }
}
