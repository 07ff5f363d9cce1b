/*
 * On key release, clears the mute of the player behind the deck's controller, undoing what
 * MuteOnAction sets.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Unmutes the deck.
 */
final class MuteOffAction extends EventAction {
	private final DeckActionMap deck;

	MuteOffAction(DeckActionMap deck) {
		super(KeyEvent.KEY_RELEASED);
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		deck.getController().getPlayer().setMute(false);
	}
}
