package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Raises the deck's pitch by one step.
 */
final class PitchUpAction extends AbstractAction {
	private final DeckActionMap deck;

	PitchUpAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		// The step size and any limits are left to PlayerDeck.
		deck.getController().getDeck().pitchUp();
	}
}
