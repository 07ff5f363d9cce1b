/*
 * Opens the main menu by calling doClick on the application's action button with a zero press
 * time.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the main menu.
 */
final class MenuAction extends AbstractAction {
	MenuAction(DeckActionMap deck) {
	}

	public void actionPerformed(ActionEvent e) {
		AppContext.getInstance().getActionButton().doClick(0);
	}
}
