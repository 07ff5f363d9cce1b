package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Bends the deck's pitch up while the key is held.
 */
final class PitchBendUpPressedAction extends AbstractAction {
	/** Pitch bend in percent */
	static final double PITCH_BEND = 2;

	private final DeckActionMap deck;

	PitchBendUpPressedAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		PlayerDeck d = deck.getController().getDeck();
		// Restores the deck's own pitch first, so key repeats never stack bends.
		d.applyPitch();
		// Adds PITCH_BEND percent: a pitch of 3 becomes 5.
		d.soundPlayer.setPitch(d.soundPlayer.getPitch() + PITCH_BEND);
	}
}
