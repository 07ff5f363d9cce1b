/*
 * Key action for a deck's high-band kill: it selects the channel strip's high kill toggle, which
 * the release action deselects.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Kills the deck's high band.
 */
final class EqHighKillOnAction extends AbstractAction {
	private final DeckActionMap deck;

	EqHighKillOnAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		deck.channelStrip.getEqHighKill().setSelected(true);
	}
}
