package solvato;

import javax.swing.JPopupMenu;

/**
 * The Editable interface should be implemented by components that provide
 * edit capabilities. To enable the user to undo/redo actions, use the UndoRedoManager
 * in the implementation.
 */
public interface Editable {

    /**
     * Replaces the current selection with the given text.
     * @param text the text to replace the current selection with.
     */
    void replaceSelection(String text);

    /**
     * Copy to clipboard.
     */
    void copy();

    /**
     * Cut selection and copy to clipboard.
     */
    void cut();

    /**
     * Paste from clipboard.
     */
    void paste();

    /**
     * Select all.
     */
    void selectAll();

    /**
     * Set component popup menu.
     * @param popup the popup menu to set on this component
     */
    void setComponentPopupMenu(JPopupMenu popup);

    /**
     * @return the instance of the undo popup handler.
     */
    UndoAction getUndoAction();

    /**
     * @return the instance of the redo popup handler.
     */
    RedoAction getRedoAction();
}
