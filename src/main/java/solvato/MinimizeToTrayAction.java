/*
 * Iconifies the frame held by MainFrame's shared instance, whichever deck the action was built
 * for.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Minimizes the main window.
 */
final class MinimizeToTrayAction extends AbstractAction {
	MinimizeToTrayAction(DeckActionMap deck) {
	}

	public void actionPerformed(ActionEvent e) {
		MainFrame.getInstance().setExtendedState(java.awt.Frame.ICONIFIED);
	}
}
