/*
 * The wheel moves a band slider one major tick per notch, with upward rotation raising it; the new
 * value then reaches SliderChangeHandler.
 */
package solvato;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class SliderWheelListener implements MouseWheelListener {
	private EqualizerSlider slider;

	SliderWheelListener(EqualizerPanel panel, EqualizerSlider slider) {
		this.slider = slider;
	}

	public final void mouseWheelMoved(MouseWheelEvent e) {
		int newValue;
		newValue = slider.getValue() + (slider.getMajorTickSpacing() * -e.getWheelRotation());
		slider.setValue(newValue);
	}
}
