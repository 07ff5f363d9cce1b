/*
 * Panel for one effect, with a deck chooser, a value slider and an on/off button, driving the
 * flanger, filter or resonance of the chosen player according to kind. The button sends on/off
 * together with the value. Slider moves send the value only while the effect is on. Changing the
 * deck switches a running effect off on the old player and on for the new one.
 */
package solvato;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A channel effect (flanger, filter or resonance) with its deck, its value (0 to 10000) and its
 * on/off button.
 */
public final class EffectControl extends JPanel implements ChangeListener, ItemListener {
	static final int FLANGER = 0;
	static final int FILTER = 1;
	static final int RESONANCE = 2;
	final AbstractButton toggleButton = new ColoredToggleButton("ON");
	final WheelSlider valueSlider = new WheelSlider(WheelSlider.HORIZONTAL, 0, 10000, 5000);
	final AntialiasedComboBox playerBox = new AntialiasedComboBox();
	private final int kind;
	private Player player;

	EffectControl(int kind, String title) {
		this.kind = kind;
		setLayout(new GridLayout(3, 1, 0, 2));
		setOpaque(false);
		setBorder(new AntialiasedTitledBorder(BorderFactory.createEtchedBorder(), title, 2, 2, null, Theme.FOREGROUND));
		for (Player p : AudioEngine.getInstance().getPlayers()) playerBox.addItem(p);
		// Filling the box selects its first player, which becomes the target before any listener
		// is attached, so filling fires no effect calls.
		player = (Player) playerBox.getSelectedItem();
		playerBox.addItemListener(this);
		valueSlider.addChangeListener(this);
		toggleButton.addActionListener(new ToggleActionListener(this));
		add(playerBox);
		add(valueSlider);
		add(toggleButton);
	}

	/** Sends on/off and the value to the selected deck. */
	final void sendState(int source) {
		send(player, toggleButton.isSelected());
	}

	private void send(Player target, boolean on) {
		int value = valueSlider.getValue();
		// Any kind other than FLANGER or FILTER is treated as resonance.
		if (kind == FLANGER) target.setFlanger(on, value);
		else if (kind == FILTER) target.setFilter(on, value);
		else target.setResonance(on, value);
	}

	public final void stateChanged(ChangeEvent e) {
		if (!toggleButton.isSelected()) return;
		int value = valueSlider.getValue();
		if (kind == FLANGER) player.setFlangerValue(value);
		else if (kind == FILTER) player.setFilterCutoff(value);
		else player.setResonanceAmount(value);
	}

	/** A running effect moves with the selection: off on the old deck, on on the new one. */
	public final void itemStateChanged(ItemEvent e) {
		// The combo box fires DESELECTED for the old item before SELECTED for the new one, so the
		// old player is switched off before player moves on.
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			if (toggleButton.isSelected()) send((Player) e.getItem(), false);
		} else {
			player = (Player) e.getItem();
			if (toggleButton.isSelected()) sendState(0);
		}
	}
}
