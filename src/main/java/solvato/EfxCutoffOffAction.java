package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Switches the mixer's cutoff filter off for the deck.
 */
final class EfxCutoffOffAction extends EventAction {
	private final DeckActionMap deck;

	EfxCutoffOffAction(DeckActionMap deck) {
		// Fires on key release, so the cutoff lasts only while the key is held.
		super(KeyEvent.KEY_RELEASED);
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		deck.switchEffect(EffectControl.FILTER, false);
	}
}
