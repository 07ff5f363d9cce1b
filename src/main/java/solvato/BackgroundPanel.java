/*
 * Paints a fixed image at the panel's top-left corner over the normal background, before Swing
 * paints the children on top.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel that paints an image behind its children.
 */
public final class BackgroundPanel extends JPanel {
	private final SetupDialog owner;
	private final Image background;

	public BackgroundPanel(SetupDialog owner, Image background) {
		this.owner = owner;
		this.background = background;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The owning dialog serves as image observer for an image still loading.
		g.drawImage(this.background, 0, 0, this.owner);
	}
}
