package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Action to press the 6th pad of the sample player.
 */
final class SamplePadSlot6OnAction extends EventAction
{
	/** The pads object as action target */
	private ColoredToggleButton[] pads;

	/**
	 * Creates a new instance of SamplePadSlot6OnAction.
	 */
	SamplePadSlot6OnAction(DeckActionMap deck, int eventType, ColoredToggleButton[] pads)
	{
		// Always registers for key press, whatever eventType is passed in.
		super(KeyEvent.KEY_PRESSED);

		this.pads = pads;
	}

	/**
	 * Send a mouse press to the 6th pad
	 *
	 * @param e The event that triggered this action
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// Slot 6 maps to index 5; the pads array must have at least six entries.
		ColoredToggleButton pad = this.pads[5];
		// A synthetic left-button press at (1,1) is sent straight to the pad; the matching release
		// for slot 6 comes from SamplePadSlot6OffAction.
		pad.processMouseEvent(new MouseEvent(
			pad, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
			0, 1, 1, MouseEvent.BUTTON1, false,MouseEvent.BUTTON1));
	}
}
