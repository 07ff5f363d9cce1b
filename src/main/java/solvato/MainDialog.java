package solvato;

import javax.swing.JDialog;

/**
 * A dialog over the main window, shown and hidden as a whole.
 */
final class MainDialog extends JDialog {
	MainDialog() {
		super(MainFrame.getInstance());
	}

	final void setShown(boolean shown) {
		// Centres on the main window only when showing; hiding keeps the place.
		if (shown) {
			setLocationRelativeTo(getOwner());
		}
		setVisible(shown);
	}
}
