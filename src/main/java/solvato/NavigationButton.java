package solvato;

import javax.swing.JToggleButton;

/**
 * A button of the setup dialog's navigation strip; its name is the page it shows.
 */
public final class NavigationButton extends JToggleButton {
	public NavigationButton(String text, String name) {
		super(text);
		this.setName(name);
		// Not focusable, so clicking a page button leaves keyboard focus where it was.
		this.setFocusable(false);
	}
}
