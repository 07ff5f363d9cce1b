package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toggles the deck on every action event; the event contents are ignored.
 */
final class DeckToggleActionListener
    implements ActionListener
{
	private DeckController deck;
	

	DeckToggleActionListener(DeckController deck)
	{
		this.deck = deck;
	}


	public final void actionPerformed(ActionEvent e)
	{
		this.deck.toggle();
	}

}
