package solvato;

import javax.swing.JComponent;

/**
 * The main window's glass pane, laid over the main panel; transparent.
 */
public final class MainGlassPane extends JComponent {
	MainGlassPane(MainPanel mainPanel) {
		// Not opaque, so the main panel below stays visible.
		setOpaque(false);
	}
}
