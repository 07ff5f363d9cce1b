package solvato;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Class DragSelectListener.
 * Tracks the pressed mouse point of the owning table and starts a drag export
 * when dragging with the selection mode
 * <code>ListSelectionModel.MULTIPLE_INTERVAL_SELECTION</code>.
 */
final class DragSelectListener extends MouseInputAdapter {
    /**
     * The table whose press point is tracked and whose selection is exported on drag.
     */
    private SearchTable owner;

    /**
     * Constructor.
     * @param table the owning table
     */
    DragSelectListener(final SearchTable table) {
        super();
        owner = table;
    }

    @Override
    public final void mousePressed(final MouseEvent evt) {
        Point mousePoint = evt.getPoint();
        // The press point is stored on the table so it is available for the duration of the drag.
        owner.setMousePoint(mousePoint);
    }

    @Override
    public final void mouseReleased(final MouseEvent evt) {
        // Clearing the point on release or exit ends the tracked press.
        owner.setMousePoint(null);
    }

    @Override
    public final void mouseDragged(final MouseEvent evt) {
        // Mode 2 matches ListSelectionModel.MULTIPLE_INTERVAL_SELECTION. The same constant 2 is
        // passed as the export action.
        if(owner.getDragEnabled() && owner.getSelectionModel().getSelectionMode() == 2) {
            owner.getTransferHandler().exportAsDrag(owner, evt, 2);
        }
    }

    @Override
    public final void mouseMoved(final MouseEvent evt) { }

    @Override
    public final void mouseExited(final MouseEvent evt) {
        owner.setMousePoint(null);
        // The point is cleared before the adapter's own exit handling runs.
        super.mouseExited(evt);
    }
}
