package solvato;

import javax.swing.JWindow;

/**
 * The window shown while the main window is hidden: the splash picture.
 */
final class StartupWindow extends JWindow {
	StartupWindow() {
		getContentPane().add(SplashScreen.getInstance());
		// Packed before centring, so the window is centred at its final size.
		pack();
		setLocationRelativeTo(null);
	}
}
