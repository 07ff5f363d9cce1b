package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action which steps a slider up or down.
 */
public final class DirectionalStepAction extends AbstractAction
{
	/** The target of this direction change */
	private WheelSlider target;

	/** Direction to step up or down */
	private boolean up = true;

	/**
	 * Leaves target null, so actionPerformed would fail until a target is supplied by another
	 * route.
	 */
	public DirectionalStepAction()
	{
	}

	/**
	 * Create a new instance of <code>DirectionalStepAction</code>
	 */
	public DirectionalStepAction(WheelSlider target, boolean up)
	{
		super();
		
		this.target = target;
		this.up = up;
	}

	/**
	 * Perform direction change
	 *
	 * @param e Event which gave reason for the action
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// Each invocation moves the target by exactly one step of its own; this action adds no
		// amount of its own.
		if (this.up)
		{
			this.target.stepUp();
		}
		else
		{
			this.target.stepDown();
		}
	}
}
