/*
 * Sets the shared crossfader to its minimum, 0, where Crossfader.level gives deck 1 the factor 1
 * and deck 2 the factor 0.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Moves the crossfader fully to the left.
 */
final class CrossfaderMoveLeftAction extends AbstractAction {
	CrossfaderMoveLeftAction(DeckActionMap deck) {
	}

	public void actionPerformed(ActionEvent e) {
		Crossfader c = AppContext.getInstance().getMixerStrip().getCrossfader();
		c.setValue(c.getMinimum());
	}
}
