/*
 * Lazily creates one black panel with no layout manager. The panel holds the equalizer, loaded
 * from the preferences, and a pair of modules placed below it.
 */
package solvato;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * The master-effects card: the 31-band master equalizer, master volume and master gain.
 */
public final class MasterEffectsPanel extends JPanel {
	private static MasterEffectsPanel instance;

	public final EqualizerPanel equalizerPanel;
	public final ModulePair modules = new ModulePair();

	public static MasterEffectsPanel getInstance() {
		if (instance == null) {
			instance = new MasterEffectsPanel();
		}
		return instance;
	}

	private MasterEffectsPanel() {
		super(null);
		setBackground(Color.black);
		equalizerPanel = new EqualizerPanel();
		equalizerPanel.reloadFromPreferences();
		add(equalizerPanel);
		// The module positions are taken from the equalizer's bounds, so they are set after it is
		// built; the second module sits 220 pixels right of the first, on the same row.
		modules.first.setBounds(equalizerPanel.getX(), equalizerPanel.getY() + equalizerPanel.getHeight() + 10, 200, 20);
		modules.second.setBounds(equalizerPanel.getX() + 220, modules.first.getY(), 200, 20);
		add(modules.first);
		add(modules.second);
	}
}
