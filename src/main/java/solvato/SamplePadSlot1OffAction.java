package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Action to release the 1st pad of the sample player.
 */
final class SamplePadSlot1OffAction extends EventAction
{
	/** The pads object as action target */
	private ColoredToggleButton[] pads;

	/**
	 * Creates a new instance of SamplePadSlot1OffAction.
	 */
	SamplePadSlot1OffAction(DeckActionMap deck, int eventType, ColoredToggleButton[] pads)
	{
		// Always registers for key release, whatever eventType is passed in.
		super(KeyEvent.KEY_RELEASED);

		this.pads = pads;
	}

	/**
	 * Send a mouse release to the 1st pad
	 *
	 * @param e The event that triggered this action
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// Slot 1 maps to index 0; the pads array must have at least one entry.
		ColoredToggleButton pad = this.pads[0];
		// A synthetic left-button release at (1,1) is sent straight to the pad, so it reacts as to
		// a real mouse release.
		pad.processMouseEvent(new MouseEvent(
			pad, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
			0, 1, 1, MouseEvent.BUTTON1, false,MouseEvent.BUTTON1));
	}
}
