/*
 * Matches this deck's tempo to the other deck's by moving its pitch slider.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the deck's pitch so that its BPM matches the other deck's.
 */
final class SyncBpmAction extends AbstractAction {
	private final DeckActionMap deck;

	SyncBpmAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		PlayerDeck d = deck.getController().getDeck();
		CoreContext decks = CoreContext.getInstance();
		double bpm = d.soundPlayer.getBpm();
		// The other deck is whichever of the two players this deck is not.
		double target = (d == decks.firstPlayer ? decks.secondPlayer : decks.firstPlayer).soundPlayer.getBpm();
		if (bpm > 0 && target > 0) {
			// Scales the current pitch by the BPM ratio, then subtracts 100 and multiplies by 10:
			// pitch 100, bpm 120 and target 126 give (105 - 100) * 10 = 50.
			d.controlSet.pitchSlider.setValue((int) Math.round((d.soundPlayer.getPitch() * target / bpm - 100) * 10));
		}
	}
}
