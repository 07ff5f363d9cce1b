package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Goes back to the start of the deck's track.
 */
final class TrackBackwardAction extends AbstractAction {
	private final DeckActionMap deck;

	TrackBackwardAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		// Seeks the current track to its start and loads no other track.
		deck.getController().getDeck().seek(0);
	}
}
