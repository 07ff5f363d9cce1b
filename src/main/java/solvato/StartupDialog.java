package solvato;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The demo edition's start screen: tells that the demo edition runs, before the start goes on.
 */
final class StartupDialog {
	private final SplashScreen splash;

	static StartupDialog create(SplashScreen splash) {
		return new StartupDialog(splash);
	}

	private StartupDialog(SplashScreen splash) {
		this.splash = splash;
	}

	final void open(boolean modal) {
		final LocalizedStrings strings = LocalizedStrings.getInstance();
		final JOptionPane pane = new JOptionPane(strings.getText("activation/jdialog[@id='demo_edition']/message"), //$NON-NLS-1$
				JOptionPane.INFORMATION_MESSAGE);
		// Owned by the splash screen's frame and centred on it.
		final JDialog dialog = pane.createDialog(this.splash.getFrame(),
				strings.getText("activation/jdialog[@id='demo_edition']/title")); //$NON-NLS-1$
		// When modal, setVisible blocks until the dialog is closed, so the start waits; otherwise
		// it goes on at once.
		dialog.setModal(modal);
		dialog.setVisible(true);
	}
}
