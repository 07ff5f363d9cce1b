/*
 * Panel UI delegate that draws an optional image at the top-left corner before deferring to the
 * basic panel UI's paint.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * Paints a panel with a skin background image.
 */
public class BackgroundUI extends BasicPanelUI {
	private ImageIcon backgroundIcon;

	public void setBackgroundImage(Image image) {
		// Wrapping the image in ImageIcon waits for it to load, so paint draws it whole.
		this.backgroundIcon = new ImageIcon(image);
	}

	public ImageIcon getBackgroundIcon() {
		return this.backgroundIcon;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		// Until an image is set nothing extra is drawn.
		if (this.backgroundIcon != null) {
			this.backgroundIcon.paintIcon(c, g, 0, 0);
		}
		super.paint(g, c);
	}
}
