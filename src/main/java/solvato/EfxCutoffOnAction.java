package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the mixer's cutoff filter on for the deck.
 */
final class EfxCutoffOnAction extends AbstractAction {
	private final DeckActionMap deck;

	EfxCutoffOnAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		// Fires on key press, and the matching Off action undoes it on release.
		deck.switchEffect(EffectControl.FILTER, true);
	}
}
