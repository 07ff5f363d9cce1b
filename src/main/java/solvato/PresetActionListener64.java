/*
 * Action listener that applies preset 64 to its deck on every event, ignoring the event's
 * contents.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PresetActionListener64
    implements ActionListener
{
	private DeckController deck;
	

	PresetActionListener64(DeckController deck)
	{
		this.deck = deck;
	}


	public final void actionPerformed(ActionEvent e)
	{
		this.deck.applyPreset(64);
	}

}
