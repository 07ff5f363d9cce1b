/*
 * Paints a progress bar from two skin images: the inactive one as background and the active one
 * clipped to the filled fraction. setInactiveImage and setActiveImage must be called before the UI
 * is installed. installDefaults loads both URLs through ImageIconFacade and waits for them. It
 * then picks the orientation from the inactive image's shape and fixes the bar's size to the
 * active image. For a ProgressBar component, a listener on the left_to_right property keeps
 * leftToRight in step, and that flag decides which side horizontal fill grows from.
 */
package solvato;

import java.awt.Graphics;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

public final class SkinnedProgressBarUI extends BasicProgressBarUI {
	private URL inactiveUrl;
	private URL activeUrl;
	private ImageIcon inactiveIcon;
	private ImageIcon activeIcon;
	/**
	 * Package-private so ProgressBarPropertyListener can update it; defaults to filling from the
	 * left.
	 */
	boolean leftToRight = true;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	@Override
	protected final void installDefaults() {
		super.installDefaults();
		this.logger.finer("Loading Images...");
		MediaTracker tracker = new MediaTracker(this.progressBar);
		this.logger.finer("Loading bar image inactive from " + this.inactiveUrl);
		this.inactiveIcon = ImageIconFacade.loadIcon(this.inactiveUrl);
		this.logger.finer("Loading bar image active from " + this.activeUrl);
		this.activeIcon = ImageIconFacade.loadIcon(this.activeUrl);
		// Both icons must have loaded, because a null result from ImageIconFacade makes these
		// calls throw.
		tracker.addImage(this.inactiveIcon.getImage(), 0);
		tracker.addImage(this.activeIcon.getImage(), 1);

		try {
			tracker.waitForAll();
		} catch (InterruptedException e) {
			this.logger.log(Level.WARNING, "", e);
		}

		// A wider-than-tall inactive image, for example 200 by 20, gives a horizontal bar; a
		// square image counts as vertical.
		if (this.inactiveIcon.getIconWidth() > this.inactiveIcon.getIconHeight()) {
			this.progressBar.setOrientation(JProgressBar.HORIZONTAL);
		} else {
			this.progressBar.setOrientation(JProgressBar.VERTICAL);
		}

		// Minimum, maximum and preferred size all equal the active image's size, so layouts keep
		// the bar at the image size.
		this.progressBar.setSize(this.activeIcon.getIconWidth(), this.activeIcon.getIconHeight());
		this.progressBar.setMinimumSize(this.progressBar.getSize());
		this.progressBar.setMaximumSize(this.progressBar.getSize());
		this.progressBar.setPreferredSize(this.progressBar.getSize());
		this.progressBar.setBorderPainted(false);
	}

	@Override
	protected final void installListeners() {
		super.installListeners();
		if (this.progressBar instanceof ProgressBar) {
			this.progressBar.addPropertyChangeListener("left_to_right", new ProgressBarPropertyListener(this));
		}

	}

	@Override
	protected final int getCellLength() {
		return 1;
	}

	@Override
	protected final int getCellSpacing() {
		return 1;
	}

	@Override
	public final void paintDeterminate(Graphics g, JComponent component) {
		int percent = this.progressBar.getValue();
		// Shifts the value by the minimum. Example: value 30 on 0 to 120 gives 25. Equal minimum and
		// maximum give 0.
		percent = 100 * (percent - this.progressBar.getMinimum()) / Math.max(1, this.progressBar.getMaximum() - this.progressBar.getMinimum());
		// The whole inactive image is painted first; the clip set below affects only the active
		// image.
		this.inactiveIcon.paintIcon(component, g, 0, 0);
		if (this.progressBar.getOrientation() == JProgressBar.VERTICAL) {
			// Vertical bars fill from the bottom: percent 25 on a height of 80 gives 20, clipping
			// y 60 to 80.
			int visibleHeight = (int)((double)percent * (double)component.getHeight() / 100.0D);
			g.clipRect(0, component.getHeight() - visibleHeight, component.getWidth(), visibleHeight);
		} else {
			double visibleWidth = (double)percent * (double)component.getWidth() / 100.0D;
			if (this.leftToRight) {
				g.clipRect(0, 0, (int)visibleWidth, component.getHeight());
			} else {
				// Right-to-left fill starts at width minus the filled part: width 200 at 25
				// percent clips x 150 to 200.
				g.clipRect((int)((double)component.getWidth() - visibleWidth), 0, (int)visibleWidth, component.getHeight());
			}
		}

		this.activeIcon.paintIcon(component, g, 0, 0);
	}

	@Override
	public final void paintIndeterminate(Graphics g, JComponent component) {
		// Indeterminate mode shows only the inactive image.
		this.inactiveIcon.paintIcon(component, g, 0, 0);
	}

	public final void setInactiveImage(URL url) {
		this.inactiveUrl = url;
	}

	public final void setActiveImage(URL url) {
		this.activeUrl = url;
	}
}
