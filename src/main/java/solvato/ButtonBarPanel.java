package solvato;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The bar of the setup dialog that holds Apply, OK and Cancel.
 */
public final class ButtonBarPanel extends JPanel {
	public ButtonBarPanel() {
		// Space only, nothing drawn: 5 px above, 10 below, none at the sides.
		this.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));
	}
}
