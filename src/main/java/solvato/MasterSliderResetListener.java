/*
 * A right-click on the master slider calls its reset; any resulting value change shifts all bands
 * through MasterSliderChangeHandler.
 */
package solvato;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class MasterSliderResetListener extends MouseAdapter {
	private EqualizerPanel panel;

	MasterSliderResetListener(EqualizerPanel panel) {
		this.panel = panel;
	}

	public final void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		if (SwingUtilities.isRightMouseButton(e)) {
			panel.masterSlider.reset();
		}
	}
}
