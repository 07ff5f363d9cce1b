package solvato;

import com.solvato.preferences.SystemPreferences;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The master volume (first) and master gain (second) of the master-effects card, in percent.
 */
public final class ModulePair {
	/**
	 * Volume ranges 0..100 and gain 0..200, and each key selects the native setter in activate.
	 */
	public final Level first = new Level("master.volume", 100);
	public final Level second = new Level("master.gain", 200);

	/**
	 * A master level slider: its value reaches the engine, is saved at quit and applied at start.
	 */
	public static final class Level extends JSlider implements ChangeListener {
		private final String key;

		Level(String key, int max) {
			// The saved level becomes the starting value. JSlider throws IllegalArgumentException
			// if that value lies outside 0..max.
			super(HORIZONTAL, 0, max, SystemPreferences.getInstance().master_getLevel(key));
			this.key = key;
			setToolTipText(LocalizedStrings.getInstance().getString("master/jslider[@id='" + key + "']/tt"));
			setOpaque(false);
			setFocusable(false);
			// The listener is added after the initial value is set, so construction sends nothing
			// to the engine. activate must be called to apply the saved level.
			addChangeListener(this);
		}

		public void stateChanged(ChangeEvent e) {
			activate();
		}

		public void activate() {
			// Any key other than master.volume is routed to the master gain.
			if (this.key.equals("master.volume")) {
				NativePlayer.setMasterVolume(getValue());
			} else {
				NativePlayer.setMasterGain(getValue());
			}
		}

		public void saveState() {
			SystemPreferences.getInstance().master_setLevel(key, getValue());
		}
	}
}
