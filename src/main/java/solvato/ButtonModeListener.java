package solvato;

/**
 * Told when a skinned toggle button changes its mode.
 */
public interface ButtonModeListener {
	/**
	 * Receives the mode the button has switched to.
	 */
	void buttonModeChanged(int mode);
}
