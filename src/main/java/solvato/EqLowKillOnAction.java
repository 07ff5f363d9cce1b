/*
 * Key action for a deck's low-band kill: it selects the channel strip's low kill toggle, which the
 * release action deselects.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Kills the deck's low band.
 */
final class EqLowKillOnAction extends AbstractAction {
	private final DeckActionMap deck;

	EqLowKillOnAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		deck.channelStrip.getEqLowKill().setSelected(true);
	}
}
