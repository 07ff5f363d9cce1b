package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Holding cue on a paused deck sets the cue point and plays from it; on a playing deck it goes back to the cue point.
 */
final class CuePressedAction extends AbstractAction {
	private final DeckActionMap deck;

	CuePressedAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		// A held key repeats. Only the first press acts, until CueReleasedAction clears pressed.
		if (!deck.pressed) {
			PlayerDeck d = deck.getController().getDeck();
			deck.pressed = true;
			// This is read before cue(), so it records the state the press found.
			deck.cueing = !d.isPlaying();
			d.cue();
			if (deck.cueing) {
				d.play();
			}
		}
	}
}
