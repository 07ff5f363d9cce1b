package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Writes the changes of the setup pages and closes the dialog.
 */
final class OkAction implements ActionListener {
	private final SetupDialog dialog;

	OkAction(SetupDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// All the work is in SetupDialog.apply; this action only passes true.
		SetupDialog.apply(this.dialog, true);
	}
}
