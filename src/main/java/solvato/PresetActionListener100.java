/*
 * Action listener that applies preset 100 to its deck on every event, ignoring the event's
 * contents.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PresetActionListener100
    implements ActionListener
{
	private DeckController deck;
	

	PresetActionListener100(DeckController deck)
	{
		this.deck = deck;
	}


	public final void actionPerformed(ActionEvent e)
	{
		this.deck.applyPreset(100);
	}

}
