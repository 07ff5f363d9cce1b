/*
 * Key action for a deck's low-band kill: on key release it deselects the channel strip's low kill
 * toggle.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Brings the deck's low band back.
 */
final class EqLowKillOffAction extends EventAction {
	private final DeckActionMap deck;

	EqLowKillOffAction(DeckActionMap deck) {
		super(KeyEvent.KEY_RELEASED);
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		deck.channelStrip.getEqLowKill().setSelected(false);
	}
}
