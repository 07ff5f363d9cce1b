/*
 * Toggles the deck player's reverse play each time the action fires.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the deck's reverse play on and off.
 */
final class RewindAction extends AbstractAction {
	private final DeckActionMap deck;
	/**
	 * Starts false, so the first action turns reverse on; it holds only this action's own toggles.
	 */
	private boolean reverse;

	RewindAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		reverse = !reverse;
		deck.getController().getPlayer().setReverse(reverse);
	}
}
