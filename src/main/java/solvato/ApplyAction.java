package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Writes the changes of the setup pages and keeps the dialog open.
 */
final class ApplyAction implements ActionListener {
	/**
	 * The dialog whose pages are written on each click.
	 */
	private final SetupDialog dialog;

	ApplyAction(SetupDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		SetupDialog.apply(this.dialog, false);
	}
}
