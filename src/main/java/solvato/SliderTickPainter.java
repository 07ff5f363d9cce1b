package solvato;

import javax.swing.JSlider;

/**
 * The slider UI used when a skin names no UI class.
 */
public class SliderTickPainter extends SliderThumbUI {
	/**
	 * Adds nothing to SliderThumbUI, so both behave alike.
	 */
	public SliderTickPainter(JSlider slider) {
		super(slider);
	}
}
