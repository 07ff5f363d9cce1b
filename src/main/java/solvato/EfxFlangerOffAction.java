package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Switches the mixer's flanger off for the deck.
 */
final class EfxFlangerOffAction extends EventAction {
	private final DeckActionMap deck;

	EfxFlangerOffAction(DeckActionMap deck) {
		// Fires on key release, so the flanger lasts only while the key is held.
		super(KeyEvent.KEY_RELEASED);
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		deck.switchEffect(EffectControl.FLANGER, false);
	}
}
