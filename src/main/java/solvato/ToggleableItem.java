package solvato;

import javax.swing.JToggleButton;

/**
 * A channel's on/off switch, such as its monitor toggle.
 */
public final class ToggleableItem extends JToggleButton {
	ToggleableItem(String text) {
		super(text);
		// Not focusable, so clicking it leaves keyboard focus where it was.
		setFocusable(false);
	}
}
