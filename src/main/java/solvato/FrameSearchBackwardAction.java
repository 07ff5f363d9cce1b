package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Searches the deck backward by a small step.
 */
final class FrameSearchBackwardAction extends AbstractAction {
	private final DeckActionMap deck;

	FrameSearchBackwardAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		// The player is looked up on each event, so this follows whatever player the deck's
		// controller holds now.
		deck.getController().getPlayer().frameSearchBackward(true);
	}
}
