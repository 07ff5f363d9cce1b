package solvato;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class SliderWheelListener implements MouseWheelListener {
	private EqualizerSlider slider;

	SliderWheelListener(EqualizerPanel panel, EqualizerSlider slider) {
		this.slider = slider;
	}

	public final void mouseWheelMoved(MouseWheelEvent arg0) {
		int newValue;
		newValue = slider.getValue() + (slider.getMajorTickSpacing() * -arg0.getWheelRotation());
		slider.setValue(newValue);
	}
}
