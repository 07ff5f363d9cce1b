/*
 * Instance wrapper that delegates icon loading to the static ImageLoader.loadIcon.
 */
package solvato;

import java.net.URL;

import javax.swing.ImageIcon;

public class ImageIconLoader {
	public ImageIcon loadIcon(URL url) {
		return ImageLoader.loadIcon(url);
	}
}
