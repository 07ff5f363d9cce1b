package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Hides the main window and shows the small start window.
 */
final class SwitchToMinimodeAction extends AbstractAction {
	SwitchToMinimodeAction(DeckActionMap deck) {
	}

	public void actionPerformed(ActionEvent e) {
		MainFrame.showStartupWindow();
	}
}
