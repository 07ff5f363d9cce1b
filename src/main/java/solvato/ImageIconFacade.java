/*
 * Static entry point that sends icon loading to one shared ImageIconLoader, created when the class
 * initialises.
 */
package solvato;

import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

public class ImageIconFacade {
	private static ImageIconLoader loader;

	public static ImageIcon loadIcon(URL url) {
		return loader.loadIcon(url);
	}

	static {
		Logger.getLogger(ImageIconFacade.class.getName());
		loader = new ImageIconLoader();
	}
}
