/*
 * Sets the player behind the deck's controller to muted; MuteOffAction clears it again on key
 * release.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Mutes the deck.
 */
final class MuteOnAction extends AbstractAction {
	private final DeckActionMap deck;

	MuteOnAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		deck.getController().getPlayer().setMute(true);
	}
}
