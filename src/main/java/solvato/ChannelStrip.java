/*
 * Builds one deck's mixer channel as five vertical faders over a row of toggle buttons and
 * forwards every change to the deck's player. The constructor restores each control from the mixer
 * preferences, attaches itself as listener, then pushes every value to the player once so the
 * player matches the controls; saveSettings writes them back under the same keys. The volume
 * reaching the player is the fader scaled by the crossfader's level for this deck, recomputed when
 * the fader moves and, through applyVolume, when the crossfader does.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The mixer channel of one deck: volume (0 to 10000, scaled by the crossfader), gain in percent,
 * the EQ bands high, mid and low (0 to 10000, 5000 flat) with their kills, and the monitor.
 */
public final class ChannelStrip extends JPanel implements ChangeListener, ItemListener {
	/**
	 * Channel number, 1 or 2 as the mixer builds it, used in the preference keys and for the
	 * crossfader's level.
	 */
	private final int deck;
	private final Player player;
	private final Crossfader crossfader;
	private final WheelSlider volumeSlider = new WheelSlider(WheelSlider.VERTICAL, 0, 10000, 10000);
	private final WheelSlider gainSlider = new WheelSlider(WheelSlider.VERTICAL, 0, 400, 100);
	private final WheelSlider eqHighSlider = new WheelSlider(WheelSlider.VERTICAL, 0, 10000, 5000);
	private final WheelSlider eqMidSlider = new WheelSlider(WheelSlider.VERTICAL, 0, 10000, 5000);
	private final WheelSlider eqLowSlider = new WheelSlider(WheelSlider.VERTICAL, 0, 10000, 5000);
	private final JToggleButton highKill = new JToggleButton("KILL");
	private final JToggleButton midKill = new JToggleButton("KILL");
	private final JToggleButton lowKill = new JToggleButton("KILL");
	private final ToggleableItem monitorItem = new ToggleableItem("MON");
	/**
	 * The sliders and names arrays run in parallel: index i of one belongs to index i of the other
	 * when restoring, saving and setting tooltips.
	 */
	private final WheelSlider[] sliders = { volumeSlider, gainSlider, eqHighSlider, eqMidSlider, eqLowSlider };
	private final String[] names = { "volume", "gain", "eq_high", "eq_mid", "eq_low" };

	ChannelStrip(int deck, Player player, Crossfader crossfader) {
		super(new BorderLayout(0, 4));
		this.deck = deck;
		this.player = player;
		this.crossfader = crossfader;
		setOpaque(false);
		setBorder(new AntialiasedTitledBorder(BorderFactory.createEtchedBorder(), "CH " + deck, 2, 2, null, Theme.FOREGROUND));
		JPanel faders = new JPanel(new GridLayout(1, 5, 2, 0));
		JPanel buttons = new JPanel(new GridLayout(1, 5, 2, 0));
		faders.setOpaque(false);
		buttons.setOpaque(false);
		add(faders, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		SystemPreferences prefs = SystemPreferences.getInstance();
		for (int i = 0; i < sliders.length; i++) {
			// The slider's constructor value is the default when the preference is missing, e.g.
			// 5000 for an EQ band.
			sliders[i].setValue(prefs.mixer_getValue(key(names[i]), sliders[i].getValue()));
			sliders[i].setToolTipText(names[i]);
			// The listener is added after setValue, so restoring a value makes no player call; the
			// loop at the end of the constructor sets the player instead.
			sliders[i].addChangeListener(this);
			faders.add(sliders[i]);
		}
		// The monitor is stored as 1 or 0; any other value reads as off.
		monitorItem.setSelected(prefs.mixer_getValue(key("monitor"), 0) == 1);
		for (JToggleButton button : new JToggleButton[] { monitorItem, highKill, midKill, lowKill }) {
			button.setFocusable(false);
			button.setMargin(new Insets(2, 0, 2, 0));
			button.addItemListener(this);
		}
		buttons.add(monitorItem);
		// An empty cell under the gain fader keeps the five-column grid aligned, so the monitor
		// sits under volume and each kill under its band.
		buttons.add(new JLabel());
		buttons.add(highKill);
		buttons.add(midKill);
		buttons.add(lowKill);
		// Pushes every restored value to the player, since no listener was attached when the
		// values were set; applyMonitor does the same for the monitor, selected before its
		// listener existed.
		for (WheelSlider slider : sliders) apply(slider);
		applyMonitor();
	}

	private String key(String name) {
		// E.g. deck 2 and eq_low give mixer.ch2.eq_low.
		return "mixer.ch" + deck + "." + name;
	}

	final void saveSettings() {
		SystemPreferences prefs = SystemPreferences.getInstance();
		for (int i = 0; i < sliders.length; i++) prefs.mixer_setValue(key(names[i]), sliders[i].getValue());
		prefs.mixer_setValue(key("monitor"), monitorItem.isSelected() ? 1 : 0);
	}

	final void applyVolume() {
		// The fader value times the crossfader's level for this deck is truncated to int; e.g. a
		// fader at 8000 with level 0.5 sends 4000.
		player.setVolume((int) (volumeSlider.getValue() * crossfader.level(deck)));
		// The monitor gets the unscaled fader value, so the crossfader does not change it; it is
		// updated only while the monitor is on.
		if (monitorItem.isSelected()) player.setVolumeMonitor(volumeSlider.getValue());
	}

	private void applyMonitor() {
		if (monitorItem.isSelected()) player.setVolumeMonitor(volumeSlider.getValue());
		// An unselected monitor button mutes the monitor output.
		player.setMuteMonitor(!monitorItem.isSelected());
	}

	private void apply(JSlider slider) {
		int value = slider.getValue();
		// Volume goes through applyVolume for the crossfader scaling; the other sliders pass their
		// raw values, and any slider not matched before is taken as the low band.
		if (slider == volumeSlider) applyVolume();
		else if (slider == gainSlider) player.setGain(value);
		else if (slider == eqHighSlider) player.setEqHigh(value);
		else if (slider == eqMidSlider) player.setEqMid(value);
		else player.setEqLow(value);
	}

	public final void stateChanged(ChangeEvent e) {
		// Every slider shares this listener; the source decides which player setting changes.
		apply((JSlider) e.getSource());
	}

	public final void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		// The new selected state of a kill button passes unchanged to its band's enabled setter;
		// the final else serves the low kill.
		boolean on = e.getStateChange() == ItemEvent.SELECTED;
		// The monitor reads the button's state itself rather than the event's.
		if (source == monitorItem) applyMonitor();
		else if (source == highKill) player.setEqHighEnabled(on);
		else if (source == midKill) player.setEqMidEnabled(on);
		else player.setEqLowEnabled(on);
	}

	/** Sets the three bands flat and their kills off. */
	public final void resetEQ() {
		eqHighSlider.reset();
		eqMidSlider.reset();
		eqLowSlider.reset();
		// Deselecting fires itemStateChanged, so the player gets the kill states too; a kill
		// already off fires nothing.
		highKill.setSelected(false);
		midKill.setSelected(false);
		lowKill.setSelected(false);
	}

	public final WheelSlider getVolumeSlider() { return volumeSlider; }
	public final WheelSlider getGainSlider() { return gainSlider; }
	public final WheelSlider getEqHighSlider() { return eqHighSlider; }
	public final WheelSlider getEqMidSlider() { return eqMidSlider; }
	public final WheelSlider getEqLowSlider() { return eqLowSlider; }
	/**
	 * The monitor toggle; the mixer's close deselects it to take the deck off the monitor.
	 */
	public final ToggleableItem getToggleItem() { return monitorItem; }
	public final JToggleButton getEqHighKill() { return highKill; }
	public final JToggleButton getEqMidKill() { return midKill; }
	public final JToggleButton getEqLowKill() { return lowKill; }
}
