package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Searches the deck forward by a small step.
 */
final class FrameSearchForwardAction extends AbstractAction {
	private final DeckActionMap deck;

	FrameSearchForwardAction(DeckActionMap deck) {
		this.deck = deck;
	}

	public void actionPerformed(ActionEvent e) {
		// The player is fetched per event, never cached, so this follows the controller's current
		// player.
		deck.getController().getPlayer().frameSearchForward(true);
	}
}
