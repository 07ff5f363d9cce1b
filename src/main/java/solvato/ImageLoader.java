/*
 * Loads an image from a URL into a BufferedImage compatible with the default screen configuration
 * and wraps it in an ImageIcon. loadBufferedImage decodes with ImageIO and draws the result into
 * the new image. loadIcon handles a null URL and turns any failure into a logged warning and a
 * null icon.
 */
package solvato;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageLoader {
	private static Logger logger = Logger.getLogger(ImageLoader.class.getName());

	private static BufferedImage createCompatibleImage(int w, int h, int transparency) {
		GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		return gc.createCompatibleImage(w, h, transparency);
	}

	private static BufferedImage loadBufferedImage(URL url) {
		try {
			// ImageIO.read returns null when no reader can decode the data; the getWidth call
			// below then throws a NullPointerException, which is not an IOException and so is
			// caught in loadIcon.
			Image source = ImageIO.read(url);
			BufferedImage image;
			if (source instanceof BufferedImage) {
				// Keeps the source's transparency mode, so an opaque source gets an opaque
				// screen-compatible image.
				image = createCompatibleImage(source.getWidth(null), source.getHeight(null), ((BufferedImage)source).getTransparency());
			} else {
				// TRANSLUCENT is a safe choice when the source type is unknown.
				image = createCompatibleImage(source.getWidth(null), source.getHeight(null), Transparency.TRANSLUCENT);
			}

			Graphics graphics;
			(graphics = image.createGraphics()).drawImage(source, 0, 0, null);
			graphics.dispose();
			return image;
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}
	}

	public static ImageIcon loadIcon(URL url) {
		if (url == null) {
			return null;
		} else {
			ImageIcon icon = null;

			try {
				// Any exception from loading, including one passed up from loadBufferedImage, is
				// logged and leaves icon null.
				icon = new ImageIcon(loadBufferedImage(url));
			} catch (Exception e) {
				logger.log(Level.WARNING, "Image " + url + "not found!", e);
			}

			return icon;
		}
	}
}
