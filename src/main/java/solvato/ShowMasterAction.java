/*
 * Swing action that switches the main window's panel to the master effects view through the main
 * frame.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the master effects.
 */
final class ShowMasterAction extends AbstractAction {
	ShowMasterAction(DeckActionMap deck) {
	}

	public void actionPerformed(ActionEvent e) {
		MainFrame.getInstance().getMainPanel().showMasterEffects();
	}
}
