/*
 * A right-click sets the band slider to the fixed value 5000; that change then reaches
 * SliderChangeHandler like any other value change.
 */
package solvato;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Slider reset listener
 */
final class SliderResetListener extends MouseAdapter {
	private EqualizerSlider slider;

	SliderResetListener(EqualizerPanel panel, EqualizerSlider slider) {
		super();
		this.slider = slider;
	}

	public final void mouseClicked(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			slider.setValue(5000);
		}
	}
}
