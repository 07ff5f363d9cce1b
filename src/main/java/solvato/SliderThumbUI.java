/*
 * Slider UI that draws the track and the thumb either with the basic Swing painting or from skin
 * images, chosen for each part by a mode string. Callers set a mode and images through the
 * setters. A part switches to images only when its mode is exactly "images" and its normal image
 * is non-null; any other mode falls back to the superclass. While the thumb is dragged, the focus
 * image replaces the normal one if it is set.
 */
package solvato;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider UI whose track and thumb are either painted or drawn from skin images
 * (mode "paint" or "images").
 */
public class SliderThumbUI extends BasicSliderUI {
	/**
	 * Any value other than "images", including null, means the superclass paints.
	 */
	protected String trackMode = "paint";
	protected String thumbMode = "paint";
	protected Image trackNormalImage;
	protected Image trackFocusImage;
	protected Image thumbImage;
	protected Image thumbFocusImage;

	public SliderThumbUI(JSlider slider) {
		super(slider);
	}

	public void setTrackMode(String mode) {
		this.trackMode = mode;
	}

	public void setThumbMode(String mode) {
		this.thumbMode = mode;
	}

	public void setTrackNormalImage(Image image) {
		this.trackNormalImage = image;
	}

	public void setTrackFocusImage(Image image) {
		this.trackFocusImage = image;
	}

	public void setThumbNormalImage(Image image) {
		this.thumbImage = image;
	}

	public void setThumbFocusImage(Image image) {
		this.thumbFocusImage = image;
	}

	/**
	 * @return the upper left corner of the thumb
	 */
	public Point getCenter() {
		return this.thumbRect.getLocation();
	}

	public Image getThumbImage() {
		return this.thumbImage;
	}

	@Override
	protected Dimension getThumbSize() {
		if ("images".equals(this.thumbMode) && this.thumbImage != null) {
			// The basic UI lays out thumbRect from this size, so the thumb's hit area matches the
			// image; Image.getWidth(null) returns -1 while the image is not yet loaded.
			return new Dimension(this.thumbImage.getWidth(null), this.thumbImage.getHeight(null));
		}
		return super.getThumbSize();
	}

	@Override
	public void paintTrack(Graphics g) {
		if ("images".equals(this.trackMode) && this.trackNormalImage != null) {
			Image image = this.isDragging() && this.trackFocusImage != null ? this.trackFocusImage : this.trackNormalImage;
			// Centres the image in the slider: a 200 px wide slider with a 180 px wide image draws
			// it at x = 10.
			g.drawImage(image, (this.slider.getWidth() - image.getWidth(null)) / 2, (this.slider.getHeight() - image.getHeight(null)) / 2, null);
		} else {
			super.paintTrack(g);
		}
	}

	@Override
	public void paintThumb(Graphics g) {
		if ("images".equals(this.thumbMode) && this.thumbImage != null) {
			Image image = this.isDragging() && this.thumbFocusImage != null ? this.thumbFocusImage : this.thumbImage;
			// The image goes at thumbRect's top-left corner, which the basic UI moves as the value
			// changes.
			g.drawImage(image, this.thumbRect.x, this.thumbRect.y, null);
		} else {
			super.paintThumb(g);
		}
	}

	/**
	 * Left empty so that no focus rectangle is drawn around the slider.
	 */
	@Override
	public void paintFocus(Graphics g) {
	}
}
