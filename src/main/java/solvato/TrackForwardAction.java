/*
 * Swing action that loads the next queued track onto the deck.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Loads the next track of the deck's queue.
 */
final class TrackForwardAction extends AbstractAction {
	private final DeckActionMap deck;

	TrackForwardAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		PlayerDeck d = deck.getController().getDeck();
		if (!d.trackList.isEmpty()) {
			// Removing index 0 consumes the queue head, so repeated presses walk through the
			// queue; an empty queue leaves the deck unchanged.
			d.loadTrack(d.trackList.remove(0));
		}
	}
}
