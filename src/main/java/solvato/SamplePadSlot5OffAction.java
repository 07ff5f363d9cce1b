package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Action to release the 5th pad of the sample player.
 */
final class SamplePadSlot5OffAction extends EventAction
{
	/** The pads object as action target */
	private ColoredToggleButton[] pads;

	/**
	 * Creates a new instance of SamplePadSlot5OffAction.
	 */
	SamplePadSlot5OffAction(DeckActionMap deck, int eventType, ColoredToggleButton[] pads)
	{
		// Always registers for key release, whatever eventType is passed in.
		super(KeyEvent.KEY_RELEASED);

		this.pads = pads;
	}

	/**
	 * Send a mouse release to the 5th pad
	 *
	 * @param e The event that triggered this action
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// Slot 5 maps to index 4; this must match the index used by the press action.
		ColoredToggleButton pad = this.pads[4];
		// A synthetic left-button release ends the press started by SamplePadSlot5OnAction.
		pad.processMouseEvent(new MouseEvent(
			pad, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
			0, 1, 1, MouseEvent.BUTTON1, false,MouseEvent.BUTTON1));
	}
}
