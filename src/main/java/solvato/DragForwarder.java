package solvato;

import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Hands the mouse drags that start on a skinned component on to the panel it sits on, so the
 * component does not swallow them.
 */
public final class DragForwarder extends MouseInputAdapter {
	private final JComponent anchor;

	public DragForwarder(JComponent anchor) {
		this.anchor = anchor;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		this.forward(e);
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		this.forward(e);
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		this.forward(e);
	}

	private void forward(MouseEvent e) {
		Container parent = this.anchor.getParent();
		// An anchor that has not been added anywhere has no parent, so the event is dropped.
		if (parent != null) {
			// The point is converted from the anchor's coordinates to the parent's, so the parent
			// sees the pointer where it really is.
			parent.dispatchEvent(SwingUtilities.convertMouseEvent(this.anchor, e, parent));
		}
	}
}
