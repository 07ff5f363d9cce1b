package solvato;

/**
 * Setup page of the light controller; the program keeps no light preference.
 */
public final class LightOptionsPanel extends OptionsPanel {
	public LightOptionsPanel() {
		// Names the page, as the MIDI page passes "midicontroller".
		super("lightcontroller");
	}
}
