package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Custom TextArea that implements standard edit commands for undo/redo.
 */
@SuppressWarnings("PMD.AccessorClassGeneration")
public final class EditTextArea extends JTextArea implements Editable {

    private UndoRedoManager undoHandler;

    /**
     * Default constructor.
     */
    public EditTextArea() {
        this.init();
    }

    private void init() {
        // Every constructor calls init, so each instance gets its own undo/redo manager and edit
        // menu.
        undoHandler = new UndoRedoManager(this);
        UiUtils.attachEditMenu(this);

    }

    /**
     * Constructor with row/col params.
     * @param row row
     * @param col col
     */
    public EditTextArea(final int row, final int col) {
        super(row, col);
        this.init();
    }

    /**
     * @return the instance of the undo handler.
     */
    public UndoAction getUndoAction() {
        // The action returned here is owned by undoHandler and shared between calls.
        return undoHandler.getUndoHandler();
    }

    /**
     * @return the instance of the redo handler.
     */
    public RedoAction getRedoAction() {
        return undoHandler.getRedoHandler();
    }

    /**
     * {@inheritDoc}
     * @param graphics the <code>Graphics</code> object to protect
     */
    @Override
    protected void paintComponent(final Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;
        if (UIManager.getBoolean("um.antialiased")) {
            // Hints are added only when the um.antialiased UI default is true, before the
            // superclass paints.
            g2.addRenderingHints(Theme.renderingHints);
        }
        super.paintComponent(g2);
    }
}
