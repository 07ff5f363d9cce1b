package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Loads the track selected in the file archive onto the deck.
 */
final class LoadSelectedFileAction extends AbstractAction {
	private final DeckActionMap deck;

	LoadSelectedFileAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		Track[] tracks = PlaylistManager.getInstance().getTrackTable().getSelectedTracks();
		// With several tracks selected, only the first loads; with none, nothing happens.
		if (tracks.length > 0) {
			deck.getController().getDeck().loadTrack(tracks[0]);
		}
	}
}
