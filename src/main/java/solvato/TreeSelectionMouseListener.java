/*
 * Handles presses and clicks that land beside a tree row rather than on it, mapping each one to
 * the closest row.
 */
package solvato;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

final class TreeSelectionMouseListener extends MouseAdapter {

    /** The owner. */
    private StripedTree owner;

    TreeSelectionMouseListener(final StripedTree tree) {
        super();
        this.owner = tree;
    }

    /**
     * Mouse pressed.
     * @param evt the mouse event
     */
    @Override
    public final void mousePressed(final MouseEvent evt) {
        TreePath path
                = owner.getPathForLocation(
                evt.getX(),
                evt.getY()
        );
        // Presses directly on a row are left to the tree's own selection handling; elsewhere the
        // closest row, if there is one, is selected.
        if (path == null) {
            path = owner.getClosestPathForLocation(
                    evt.getX(),
                    evt.getY()
            );
            if (path != null) {
                owner.setSelectionPath(path);
            }
        }
    }

    /**
     * Mouse clicked.
     * @param evt the mouse event
     */
    @Override
    public final void mouseClicked(final MouseEvent evt) {
        TreePath path
                = owner.getPathForLocation(
                evt.getX(),
                evt.getY()
        );
        if (path == null) {
            path = owner.getClosestPathForLocation(
                    evt.getX(),
                    evt.getY()
            );
            if (path != null) {
                // A double click beside a row toggles that row's expansion; double clicks on the
                // row itself are not handled here.
                if (evt.getClickCount() > 1) {
                    owner.toggleExpanded(path);
                }
            }
        }
    }
}
