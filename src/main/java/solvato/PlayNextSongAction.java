package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Loads the next queued track onto the first deck that is not playing, which then plays it.
 */
final class PlayNextSongAction extends AbstractAction {
	PlayNextSongAction(DeckActionMap deck) {
	}

	public void actionPerformed(ActionEvent e) {
		CoreContext decks = CoreContext.getInstance();
		// The first deck is tried first; the second gets the track only when the first is playing
		// or its queue is empty.
		for (PlayerDeck d : new PlayerDeck[] { decks.firstPlayer, decks.secondPlayer }) {
			if (!d.isPlaying() && !d.trackList.isEmpty()) {
				// Only one track is taken from one queue per action; remove(0) shortens that
				// deck's queue.
				d.loadTrack(d.trackList.remove(0));
				return;
			}
		}
	}
}
