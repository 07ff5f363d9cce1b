package solvato;

import java.util.logging.Logger;

import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Controller class that delegates the Undo and Redo actions.
 */
public final class UndoRedoManager extends UndoManager
{
    UndoAction undoHandler;
    RedoAction redoHandler;
    Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Creates an undo manager for the given text component.
     * 
     * @param textComponent
     *            The text component for which this undo manager is for.
     */
    public UndoRedoManager(JTextComponent textComponent)
    {
        // Every edit to the document is recorded, and the undo and redo actions refresh their
        // state.
        textComponent.getDocument().addUndoableEditListener(new UndoEditListener(this));
        undoHandler = new UndoAction(this);
        redoHandler = new RedoAction(this);
    }

    public final UndoAction getUndoHandler()
    {
        return undoHandler;
    }
  
    public final RedoAction getRedoHandler()
    {
        return redoHandler;
    }
}
