package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Action to press the 8th pad of the sample player.
 */
final class SamplePadSlot8OnAction extends EventAction
{
	/** The pads object as action target */
	private ColoredToggleButton[] pads;

	/**
	 * Creates a new instance of SamplePadSlot8OnAction.
	 */
	SamplePadSlot8OnAction(DeckActionMap deck, int eventType, ColoredToggleButton[] pads)
	{
		// Always registers for key press, whatever eventType is passed in.
		super(KeyEvent.KEY_PRESSED);

		// The array is kept by reference, not copied, so later changes to it are seen. It must
		// hold at least 8 pads; a shorter one fails only on the first key press.
		this.pads = pads;
	}

	/**
	 * Send a mouse press to the 8th pad
	 *
	 * @param e The event that triggered this action
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// Slot 8 maps to index 7.
		ColoredToggleButton pad = this.pads[7];
		// A synthetic left-button press at (1,1) is sent straight to the pad, so it reacts as to a
		// real mouse press.
		pad.processMouseEvent(new MouseEvent(
			pad, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
			0, 1, 1, MouseEvent.BUTTON1, false,MouseEvent.BUTTON1));
	}
}
