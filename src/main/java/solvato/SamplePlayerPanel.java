/*
 * Holds one pad panel in the center of a transparent container and exposes it through a getter.
 */
package solvato;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The sample player: its pads.
 */
public final class SamplePlayerPanel extends JPanel {
	private final PadPanel padPanel = new PadPanel();

	public SamplePlayerPanel() {
		super(new BorderLayout());
		// Transparent, so the parent's background shows around the pads.
		setOpaque(false);
		add(padPanel, BorderLayout.CENTER);
	}

	public PadPanel getPadPanel() {
		return padPanel;
	}
}
