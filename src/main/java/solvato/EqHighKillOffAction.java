/*
 * Key action for a deck's high-band kill: on key release it deselects the channel strip's high
 * kill toggle.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Brings the deck's high band back.
 */
final class EqHighKillOffAction extends EventAction {
	private final DeckActionMap deck;

	EqHighKillOffAction(DeckActionMap deck) {
		super(KeyEvent.KEY_RELEASED);
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		deck.channelStrip.getEqHighKill().setSelected(false);
	}
}
