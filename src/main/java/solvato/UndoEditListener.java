/*
 * Added by UndoRedoManager to its text component's document. It passes each new edit to the
 * manager and then refreshes the undo and redo actions so their state follows the edit history.
 */
package solvato;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

final class UndoEditListener implements UndoableEditListener
{
    private UndoRedoManager manager;

    UndoEditListener(UndoRedoManager manager)
    {
        this.manager = manager;    
    }
    
    public final void undoableEditHappened(UndoableEditEvent event)
    {
        // The edit is added first so that both updateState calls see it.
        manager.addEdit(event.getEdit());
        manager.undoHandler.updateState();
        manager.redoHandler.updateState();
    }
}
