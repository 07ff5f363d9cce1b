package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Lowers the deck's pitch by one step.
 */
final class PitchDownAction extends AbstractAction {
	private final DeckActionMap deck;

	PitchDownAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		// The step size and any limits are left to PlayerDeck.
		deck.getController().getDeck().pitchDown();
	}
}
