/*
 * Key action for a deck's mid-band kill: on key release it deselects the channel strip's mid kill
 * toggle.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Brings the deck's mid band back.
 */
final class EqMidKillOffAction extends EventAction {
	private final DeckActionMap deck;

	EqMidKillOffAction(DeckActionMap deck) {
		super(KeyEvent.KEY_RELEASED);
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		deck.channelStrip.getEqMidKill().setSelected(false);
	}
}
