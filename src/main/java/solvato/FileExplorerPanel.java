package solvato;

import java.awt.BorderLayout;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * The file explorer card: browses the disk for audio files.
 */
final class FileExplorerPanel extends JPanel {
	FileExplorerPanel() {
		super(new BorderLayout());
		setOpaque(false);
		final JFileChooser browser = new JFileChooser();
		// The chooser is embedded as a panel rather than shown as a dialog, so approve and cancel
		// are hidden.
		browser.setControlButtonsAreShown(false);
		browser.setMultiSelectionEnabled(true);
		// The chosen files are dragged as a file list onto a deck or a playlist.
		browser.setDragEnabled(true);
		add(browser, BorderLayout.CENTER);
	}
}
