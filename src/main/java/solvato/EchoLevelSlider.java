package solvato;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One of the echo panel's four levels (0 to 100), handed to the panel as it moves.
 */
public final class EchoLevelSlider extends JSlider implements ChangeListener {
	private final EchoPanel panel;
	/**
	 * Which of the panel's four levels this slider sets.
	 */
	private final int index;

	public EchoLevelSlider(EchoPanel panel, int index) {
		super(VERTICAL, 0, 100, 0);
		this.panel = panel;
		this.index = index;
		setSize(20, 60);
		setOpaque(false);
		setFocusable(false);
		addChangeListener(this);
	}

	public final void stateChanged(ChangeEvent e) {
		// Fires on every value change while dragging, not only on release.
		panel.setParameter(index, getValue());
	}
}
