package solvato;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Closes the splash when it is shown as the About view.
 */
final class ClickHandler extends MouseAdapter {
	private final SplashScreen splash;

	ClickHandler(SplashScreen splash) {
		this.splash = splash;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		// A value of 1 marks the splash shown as the About view; at start-up, clicks do nothing.
		if (this.splash.progressHidden == 1) {
			this.splash.getFrame().setVisible(false);
		}
	}
}
