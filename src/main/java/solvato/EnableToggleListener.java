/*
 * Sends any action on an echo button to the panel's sendState, which re-reads both buttons and
 * updates the player.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableToggleListener implements ActionListener {
	private EchoPanel owner;

	EnableToggleListener(EchoPanel panel) {
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		this.owner.enableButton.isSelected();
		this.owner.sendState(4);
	}
}
