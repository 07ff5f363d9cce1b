package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the mixer's resonance on for the deck.
 */
final class EfxResonanceOnAction extends AbstractAction {
	private final DeckActionMap deck;

	EfxResonanceOnAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		// Fires on key press, and the matching Off action undoes it on release.
		deck.switchEffect(EffectControl.RESONANCE, true);
	}
}
