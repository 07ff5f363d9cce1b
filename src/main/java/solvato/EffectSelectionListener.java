package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Tracks the combo box's selected database for the echo panel.
 */
final class EffectSelectionListener implements ItemListener {
	private EchoPanel owner;

	EffectSelectionListener(EchoPanel panel) {
		this.owner = panel;
	}

	public final void itemStateChanged(ItemEvent event) {
		Player item = (Player)event.getItem();
		// Deselect events are ignored so the selection is not cleared.
		if (event.getStateChange() == ItemEvent.SELECTED) {
			this.owner.selectedItem = item;
		}

	}
}
