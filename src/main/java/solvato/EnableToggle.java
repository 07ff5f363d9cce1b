/*
 * Toggle button for the master equalizer. Each change of its selection is passed to the equalizer
 * panel, refresh loads the stored setting, and saveState writes the current one back to the
 * preferences.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;

/**
 * Switches the master equalizer on and off; the state is saved at quit.
 */
public final class EnableToggle extends JToggleButton implements ItemListener {
	private final EqualizerPanel panel;

	public EnableToggle(EqualizerPanel panel) {
		super(LocalizedStrings.getInstance().getString("master/equalizer/jtogglebutton[@id='enable']/text"));
		this.panel = panel;
		setFocusable(false);
		setBounds(795, 10, 70, 20);
		addItemListener(this);
	}

	public void itemStateChanged(ItemEvent e) {
		panel.applyAllBands(isSelected());
	}

	public void refresh() {
		// setSelected fires itemStateChanged when the value differs, so a refresh also applies the
		// stored state to all bands.
		setSelected(SystemPreferences.getInstance().master_isMasterEQEnabled());
	}

	public void saveState() {
		SystemPreferences.getInstance().master_setMasterEQEnabled(isSelected());
	}
}
