package solvato;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JSlider;

/**
 * A mixer slider that the mouse wheel and the keys move in steps of a fiftieth of its range.
 */
public class WheelSlider extends JSlider implements MouseWheelListener {
	private final int defaultValue;

	public WheelSlider(int orientation, int min, int max, int value) {
		super(orientation, min, max, value);
		defaultValue = value;
		setOpaque(false);
		setFocusable(false);
		addMouseWheelListener(this);
	}

	public final void stepUp() {
		// setValue keeps the result within minimum and maximum.
		setValue(getValue() + step());
	}

	public final void stepDown() {
		setValue(getValue() - step());
	}

	private int step() {
		// A range of 0..100 steps by 2; a range under 50 still steps by 1.
		return Math.max(1, (getMaximum() - getMinimum()) / 50);
	}

	public final void reset() {
		setValue(defaultValue);
	}

	public final void mouseWheelMoved(MouseWheelEvent e) {
		// A negative rotation, with the wheel turned away from the user, steps up.
		if (e.getWheelRotation() < 0) stepUp();
		else stepDown();
	}
}
