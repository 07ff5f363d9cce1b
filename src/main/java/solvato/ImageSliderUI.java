package solvato;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JSlider;

/**
 * Slider UI that paints its scale once into an active and an inactive image and draws the one that
 * fits the slider's state under the thumb.
 */
public abstract class ImageSliderUI extends SliderThumbUI {
	protected Image activeImage;
	protected Image inactiveImage;
	protected RenderingHints renderingHints = Theme.getInstance().renderingHints;
	protected Color backgroundColor = Color.black;
	protected Color trackColor = Color.darkGray;
	protected Rectangle thumbBounds;

	public ImageSliderUI(JSlider slider) {
		super(slider);
	}

	/**
	 * Paints the scale into the active or the inactive image.
	 */
	public abstract void paintTicks(boolean active);

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		// Shares the thumbRect object itself rather than copying it.
		this.thumbBounds = this.thumbRect;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		int w = c.getWidth();
		int h = c.getHeight();
		if (w > 0 && h > 0) {
			// Both images are rebuilt only on a size change. A scale that depends on other state
			// stays as painted until the size changes.
			if (this.activeImage == null || this.activeImage.getWidth(null) != w || this.activeImage.getHeight(null) != h) {
				this.activeImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
				this.inactiveImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
				this.paintTicks(true);
				this.paintTicks(false);
			}
			// The scale is drawn first so the thumb painted by super.paint lands on top. At zero
			// size only super.paint runs.
			g.drawImage(c.isEnabled() ? this.activeImage : this.inactiveImage, 0, 0, null);
		}
		super.paint(g, c);
	}
}
