package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cues the deck: back to the cue point while playing, else sets the cue point here.
 */
final class CueAction extends AbstractAction {
	private final DeckActionMap deck;

	CueAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		// Whether this goes back to the cue point or sets it depends on the deck's playing state
		// at this moment.
		deck.getController().getDeck().cue();
	}
}
