package solvato;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Content of the main window's control area: the sample player.
 */
public final class ContentPanel extends JPanel {
	private final SamplePlayerPanel samplePlayerPanel = new SamplePlayerPanel();

	public ContentPanel() {
		super(new BorderLayout());
		// Transparent, so the window's background shows through.
		setOpaque(false);
		add(samplePlayerPanel, BorderLayout.CENTER);
	}

	public SamplePlayerPanel getSamplePlayerPanel() {
		return samplePlayerPanel;
	}
}
