/*
 * The wheel moves the master slider one major tick per notch, and upward (negative) rotation
 * raises it: with a spacing of 100, a rotation of -2 adds 200.
 */
package solvato;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class MasterWheelListener implements MouseWheelListener {
	private EqualizerPanel panel;

	MasterWheelListener(EqualizerPanel panel) {
		this.panel = panel;
	}

	public final void mouseWheelMoved(MouseWheelEvent e) {
		this.panel.masterSlider.setValue(this.panel.masterSlider.getValue() + this.panel.masterSlider.getMajorTickSpacing() * -e.getWheelRotation());
	}
}
