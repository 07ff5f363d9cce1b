package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the mixer's flanger on for the deck.
 */
final class EfxFlangerOnAction extends AbstractAction {
	private final DeckActionMap deck;

	EfxFlangerOnAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		// Fires on key press, and the matching Off action undoes it on release.
		deck.switchEffect(EffectControl.FLANGER, true);
	}
}
