package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Timer;

import org.jdesktop.swingx.JXPanel;

/**
 * An image slide-show JPanel.
 */
public final class AnimatedImagePanel extends JXPanel
{
	/** Image strip holding all frames side by side */
	private BufferedImage image;

	/** Logger */
	private Logger logger;

	/** Width of a single image*/
	private int frameWidth = -1;

	/** Height of a single image*/
	private int frameHeight = 56;

	/** Number of frames in this animation */
	int frameCount = 24;

	/** Horizontal offset between two frames in the image strip */
	private int frameStride = 56;

	/** Animation timer */
	private Timer animationTimer;

	/** Default delay between frames */
	private int frameDelay = 15;

	/** Current frame */
	int frameIndex;

	public AnimatedImagePanel()
	{
		this.logger = Logger.getLogger(this.getClass().getName());
		this.setOpaque(false);
		// The timer fires every 15 ms but is only started by startAnimation.
		this.animationTimer = new Timer(this.frameDelay, new AnimationTickListener(this));
	}

	/**
	 * Load the image
	 */
	public final void loadImage(URL url, int start)
	{
		// Frame count is fixed at 24 on every load, whatever the strip actually holds.
		this.frameCount = 24;

		try
		{
			this.image = ImageIO.read(url);
		}
		catch (IOException ioe)
		{
			// A read failure is only logged; the null check below then leaves the panel unsized.
			this.logger.log(Level.WARNING, "", ioe);
		}

		// nothing to size if the image could not be loaded
		if (this.image == null)
		{
			return;
		}

		// Frame width is the strip width split evenly, e.g. a 1344-pixel strip gives 1344 / 24 =
		// 56. Drawing, however, advances by frameStride, not by this width.
		this.frameWidth = this.image.getWidth() / this.frameCount;

		// Fixing preferred, minimum and maximum size to one frame keeps layouts from stretching
		// the panel and showing neighbouring frames.
		this.setSize(this.frameWidth, this.frameHeight);
		this.setPreferredSize(this.getSize());
		this.setMinimumSize(this.getSize());
		this.setMaximumSize(this.getSize());
	}

	/**
	 * Start the animation. This method must be called explicitly.
	 */
	public final void startAnimation()
	{
		this.frameIndex = 0;
		this.animationTimer.start();
	}

	/**
	 * Stop the animation. This method must be called explicitly.
	 */
	public final void stopAnimation()
	{
		// Resets to the first frame so a later start does not resume mid-loop.
		this.frameIndex = 0;
		this.animationTimer.stop();
	}

	/**
	 * Paint the animation image
	 */
	@Override
	protected final void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		super.paintComponent(g);

		if (this.image != null)
		{
			// The whole strip is drawn shifted left, so only the current frame falls inside the
			// panel bounds. For example, frame 3 is drawn at x = -168.
			int x = -(this.frameIndex * this.frameStride);
			g2.drawImage(this.image, x, 0, null);
		}
	}
}
