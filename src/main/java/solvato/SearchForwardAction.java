package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Searches the deck forward by a large step.
 */
final class SearchForwardAction extends AbstractAction {
	private final DeckActionMap deck;

	SearchForwardAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		// The player is looked up through the deck on every call, so the deck's current controller
		// is used.
		deck.getController().getPlayer().frameSearchForward(false);
	}
}
