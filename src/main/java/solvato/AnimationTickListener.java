package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for animation timers
 */
final class AnimationTickListener implements ActionListener
{
	/** The owner animated image panel */
	private AnimatedImagePanel panel;

	/**
	 * Create a new instance of <code>AnimationTickListener</code>
	 */
	AnimationTickListener(AnimatedImagePanel owner)
	{
		this.panel = owner;
	}

	/**
	 * Move the animation forward
	 */
	public final void actionPerformed(ActionEvent actionEvent)
	{
		// move to the next frame
		this.panel.frameIndex++;
		
		// active reached the end of the loop?
		if (this.panel.frameIndex >= this.panel.frameCount)
		{
			this.panel.frameIndex = 0;
		}
		
		// Only requests a repaint; the new offset is applied in paintComponent.
		this.panel.repaint();
	}
}
