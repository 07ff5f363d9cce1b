package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Releasing cue after a cue play goes back to the cue point and pauses.
 */
final class CueReleasedAction extends EventAction {
	private final DeckActionMap deck;

	CueReleasedAction(DeckActionMap deck) {
		super(KeyEvent.KEY_RELEASED);
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		// Cleared first so that the next press acts again.
		deck.pressed = false;
		// Only a play started by the press is undone. A cue on a deck that was already playing
		// stays as it is.
		if (deck.cueing) {
			deck.cueing = false;
			deck.getController().getDeck().cue();
		}
	}
}
