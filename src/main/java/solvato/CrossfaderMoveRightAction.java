/*
 * Sets the shared crossfader to its maximum, 100, where Crossfader.level gives deck 2 the factor 1
 * and deck 1 the factor 0.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Moves the crossfader fully to the right.
 */
final class CrossfaderMoveRightAction extends AbstractAction {
	CrossfaderMoveRightAction(DeckActionMap deck) {
	}

	public void actionPerformed(ActionEvent e) {
		Crossfader c = AppContext.getInstance().getMixerStrip().getCrossfader();
		c.setValue(c.getMaximum());
	}
}
