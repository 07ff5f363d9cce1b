package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Switches between normal and selected colours whenever the selection changes.
 */
public class ColoredToggleButton extends BaseToggleButton implements ItemListener {
	public ColoredToggleButton(String label) {
		super(label);
		this.refreshColors();
		this.addItemListener(this);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// Colours are reapplied after a look-and-feel change, because super.updateUI may reset
		// them.
		this.refreshColors();
	}

	public void itemStateChanged(ItemEvent event) {
		this.refreshColors();
	}

	private void refreshColors() {
		if (this.isSelected()) {
			this.setBackground(this.getSelectedBackground());
			this.setForeground(this.getSelectedForeground());
		} else {
			this.setBackground(this.getNormalBackground());
			this.setForeground(this.getNormalForeground());
		}

	}
}
