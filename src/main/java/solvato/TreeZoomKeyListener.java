package solvato;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TreeZoomKeyListener extends KeyAdapter {

    /** The TreeView */
    private StripedTree owner;

    TreeZoomKeyListener(final StripedTree tree) {
        super();
        this.owner = tree;
    }

    /**
     * Collapses all nodes with Meta+'-' and expands all with Meta+'+' on Mac.
     * @param evt the key event
     */
    @Override
    public final void keyPressed(final KeyEvent evt) {
        // Meta is used on Mac and checked in keyPressed; other systems use Ctrl in keyTyped.
        if (OsDetector.isMac()) {
            if (evt.getKeyChar() == '-' && evt.isMetaDown()) {
                owner.collapseAll();
            }
            // '+' usually needs Shift, so the key char must match '+' and not '='.
            if (evt.getKeyChar() == '+' && evt.isMetaDown()) {
                owner.expandAll();
            }
        }
    }

    /**
     * Collapses all nodes with Ctrl+'-' and expands all with Ctrl+'+' on other systems.
     * @param evt the key event
     */
    @Override
    public final void keyTyped(final KeyEvent evt) {
        // keyTyped is used here because the key char is only reliable in typed events.
        if (!OsDetector.isMac()) {
            if (evt.getKeyChar() == '-' && evt.isControlDown()) {
                owner.collapseAll();
            }
            if (evt.getKeyChar() == '+' && evt.isControlDown()) {
                owner.expandAll();
            }
        }
    }
}
