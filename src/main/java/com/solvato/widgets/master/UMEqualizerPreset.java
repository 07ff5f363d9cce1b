package com.solvato.widgets.master;

/**
 * Band values of a master equalizer preset (0..10000, 5000 = 0 dB).
 */
public final class UMEqualizerPreset {
	private final int[] bandValues;

	public UMEqualizerPreset(int bands) {
		this.bandValues = new int[bands];
	}

	public int[] getBandValues() {
		// The array itself is returned, so a caller's changes change the preset.
		return bandValues;
	}
}
