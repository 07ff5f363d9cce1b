/*
 * On key release, calls applyPitch, which the pressed action also calls before adding its 2
 * percent bend, so the deck loses that offset.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Ends the pitch bend.
 */
final class PitchBendUpReleasedAction extends EventAction {
	private final DeckActionMap deck;

	PitchBendUpReleasedAction(DeckActionMap deck) {
		super(KeyEvent.KEY_RELEASED);
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		deck.getController().getDeck().applyPitch();
	}
}
