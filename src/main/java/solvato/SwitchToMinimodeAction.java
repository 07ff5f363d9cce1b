package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the main window from full screen back to its normal size.
 */
final class SwitchToMinimodeAction extends AbstractAction {
	SwitchToMinimodeAction(DeckActionMap deck) {
	}

	public void actionPerformed(ActionEvent e) {
		// Works on the main window, whatever deck it is made for.
		MainFrame.getInstance().restoreFromFullScreen();
	}
}
