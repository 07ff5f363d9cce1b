package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Starts the deck, or pauses it while it plays.
 */
final class PlayAction extends AbstractAction {
	/**
	 * The deck's action map; play goes through its controller's deck on every call.
	 */
	private final DeckActionMap deck;

	PlayAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		deck.getController().getDeck().play();
	}
}
