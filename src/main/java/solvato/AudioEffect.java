package solvato;

/**
 * The effects a player offers.
 */
public enum AudioEffect {
	FILTER, FLANGER, RESONANCE, ECHO, COMPRESSOR;

	public static AudioEffect[] all() {
		// values() returns a new array on each call, so callers may change it.
		return values();
	}
}
