package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Bends the deck's pitch down while the key is held.
 */
final class PitchBendDownPressedAction extends AbstractAction {
	private final DeckActionMap deck;

	PitchBendDownPressedAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		PlayerDeck d = deck.getController().getDeck();
		// Restores the deck's own pitch first, so key repeats bend by PITCH_BEND once instead of
		// adding up.
		d.applyPitch();
		d.soundPlayer.setPitch(d.soundPlayer.getPitch() - PitchBendUpPressedAction.PITCH_BEND);
	}
}
