package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Searches the deck backward by a large step.
 */
final class SearchBackwardAction extends AbstractAction {
	private final DeckActionMap deck;

	SearchBackwardAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		// The player is looked up through the deck on every call, so the deck's current controller
		// is used.
		deck.getController().getPlayer().frameSearchBackward(false);
	}
}
