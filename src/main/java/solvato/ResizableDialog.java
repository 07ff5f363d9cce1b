/*
 * Abstract dialog base that adds a pack which fits the height to the content while keeping the
 * current width.
 */
package solvato;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

public abstract class ResizableDialog extends JDialog {

    public ResizableDialog() {
        super();
    }

    public ResizableDialog(Frame frame, String title) {
        super(frame, title);
    }

    public ResizableDialog(Frame frame) {
        super(frame);
    }

    public ResizableDialog(Dialog dialog) {
        super(dialog);
    }

    public final void packKeepingWidth() {
        int currentWidth = getWidth();
        pack();
        // E.g. a 400-pixel-wide dialog that packs to 520x300 ends up 400x300.
        setSize(currentWidth, getHeight());
    }
}
