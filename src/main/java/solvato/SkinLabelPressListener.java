/*
 * Mouse listener that, on each press, converts the click point to screen coordinates relative to
 * the label and asks the deck controller for the label's player id to show its popup at that
 * point.
 */
package solvato;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class SkinLabelPressListener
    extends MouseAdapter
{
	private SkinLabel label;
	

	SkinLabelPressListener(SkinLabel label)
	{
		this.label = label;
	}


	@Override
	public final void mousePressed(MouseEvent _me)
	{
		Point p = _me.getPoint();
		SwingUtilities.convertPointToScreen(p, this.label.asLabel());
		DeckController
		    .getInstance(this.label.deck.getPlayerId())
		    .showPopup(true, p);
	}

}
