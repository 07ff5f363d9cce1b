/*
 * Sends a band slider's new value to the panel for its fixed band index, then repaints the panel
 * so the connecting line follows the thumb.
 */
package solvato;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Equalizer slider change handler
 */
final class SliderChangeHandler implements ChangeListener {

    private int bandIndex;
    private EqualizerSlider slider;
    private EqualizerPanel panel;
    
    SliderChangeHandler (EqualizerPanel panel, int bandIndex, EqualizerSlider slider) {
        this.panel = panel;
        this.bandIndex = bandIndex;
        this.slider = slider;
    }
    
	public final void stateChanged(ChangeEvent e) {
		panel.applyBandValue(this.bandIndex, slider.getValue());
		this.panel.repaint();
	}
}
