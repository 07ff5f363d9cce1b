package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Quits the program, asking first when the preferences say so.
 */
final class QuitAction extends AbstractAction {
	QuitAction(DeckActionMap deck) {
	}

	/**
	 * Makes the same shutdown request as the Mac menu's Quit item.
	 */
	public void actionPerformed(ActionEvent e) {
		MainFrame.getInstance().requestShutdown(false);
	}
}
