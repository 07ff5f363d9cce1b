/*
 * Key action for a deck's mid-band kill: it selects the channel strip's mid kill toggle, which the
 * release action deselects.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Kills the deck's mid band.
 */
final class EqMidKillOnAction extends AbstractAction {
	private final DeckActionMap deck;

	EqMidKillOnAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		deck.channelStrip.getEqMidKill().setSelected(true);
	}
}
