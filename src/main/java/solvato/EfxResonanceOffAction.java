package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Switches the mixer's resonance off for the deck.
 */
final class EfxResonanceOffAction extends EventAction {
	private final DeckActionMap deck;

	EfxResonanceOffAction(DeckActionMap deck) {
		// Fires on key release, so the resonance lasts only while the key is held.
		super(KeyEvent.KEY_RELEASED);
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		deck.switchEffect(EffectControl.RESONANCE, false);
	}
}
