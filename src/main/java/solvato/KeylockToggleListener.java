package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toggles the deck's keylock on every action event; the event contents are ignored.
 */
final class KeylockToggleListener
    implements ActionListener
{
	private DeckController deck;
	

	KeylockToggleListener(DeckController deck)
	{
		this.deck = deck;
	}


	public final void actionPerformed(ActionEvent e)
	{
		// Nothing in the event is read, so every source bound here toggles the same deck.
		this.deck.toggle();
	}

}
