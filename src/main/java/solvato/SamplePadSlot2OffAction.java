package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Action to release the 2nd pad of the sample player.
 */
final class SamplePadSlot2OffAction extends EventAction
{
	/** The pads object as action target */
	private ColoredToggleButton[] pads;

	/**
	 * Creates a new instance of SamplePadSlot2OffAction.
	 */
	SamplePadSlot2OffAction(DeckActionMap deck, int eventType, ColoredToggleButton[] pads)
	{
		// Always registers for key release, whatever eventType is passed in.
		super(KeyEvent.KEY_RELEASED);

		this.pads = pads;
	}

	/**
	 * Send a mouse release to the 2nd pad
	 *
	 * @param e The event that triggered this action
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// Slot 2 maps to index 1; this must match the index used by the press action.
		ColoredToggleButton pad = this.pads[1];
		// A synthetic left-button release ends the press started by SamplePadSlot2OnAction.
		pad.processMouseEvent(new MouseEvent(
			pad, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
			0, 1, 1, MouseEvent.BUTTON1, false,MouseEvent.BUTTON1));
	}
}
