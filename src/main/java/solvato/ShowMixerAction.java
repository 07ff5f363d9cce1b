/*
 * Swing action that switches the main window's panel to the mixer through the main frame
 * singleton.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the mixer.
 */
final class ShowMixerAction extends AbstractAction {
	ShowMixerAction(DeckActionMap deck) {
	}

	public void actionPerformed(ActionEvent e) {
		MainFrame.getInstance().getMainPanel().showMixer();
	}
}
