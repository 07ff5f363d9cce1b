package solvato;

import java.util.logging.Logger;

import javax.swing.JSlider;

/**
 * Base of the master effect sliders, which take their look and place from the skin.
 */
public abstract class MasterSliderBase extends JSlider {
	protected SkinManager skin;
	protected String path;
	protected Logger logger;

	/**
	 * The sliders take the skin loaded at start; callers pass null.
	 */
	public MasterSliderBase(SkinManager skin) {
		this.logger = Logger.getLogger(this.getClass().getName());
		// The skin argument is ignored; the shared SkinManager instance is used.
		this.skin = SkinManager.getInstance();
	}

	/**
	 * Reads the slider's settings from the skin element at the given path.
	 */
	protected void loadSettings(String path) {
		// Only stores the path.
		this.path = path;
	}

	public abstract void resetValue();

	/**
	 * Final, so every slider resets through its own resetValue.
	 */
	public final void reset() {
		this.resetValue();
	}
}
