/*
 * Sends each action on EffectControl's toggle button to its sendState with source 7.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleActionListener implements ActionListener {
	private EffectControl owner;

	ToggleActionListener(EffectControl owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		this.owner.toggleButton.isSelected();
		this.owner.sendState(7);
	}
}
