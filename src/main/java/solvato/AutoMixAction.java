package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the automatic mix on and off.
 */
final class AutoMixAction extends AbstractAction {
	AutoMixAction(DeckActionMap deck) {
	}

	public void actionPerformed(ActionEvent e) {
		AutoPlayController auto = AutoPlayController.getInstance();
		// Flips the shared running state, so each action alternates on and off.
		auto.setRunning(!auto.isRunning());
	}
}
