/*
 * Builds the audio setup page from spinners and combo boxes, each bound to a getter and setter of
 * the preferences OptionsPanel holds. The pages are added in a fixed order, and the sound-system
 * spinner appears only under the condition noted below.
 */
package solvato;

/**
 * Setup page of the audio engine: the soundcards of the players and the buffers.
 */
public final class AudioOptionsPanel extends OptionsPanel {
	public AudioOptionsPanel() {
		super("audio");
		// Only Linux or the engine's feature 18 can use another sound system than 1.
		if (NativePlayer.isFeatureAvailable(18) || OsDetector.isLinux()) {
			this.addSpinner("sound_system", 1, 9, 1, this.preferences::getAudioSoundSystem, this.preferences::setAudioSoundSystem);
		}
		// The first player's soundcard list fills the combo boxes of both players, so both offer
		// the same choices.
		String[] soundcards = AudioEngine.getInstance().getPlayers().get(0).getSoundcards();
		for (int player = 1; player <= 2; player++) {
			// A final copy of the loop counter lets the lambdas capture it; the loop yields keys
			// such as main_soundcard_1 and monitor_soundcard_2.
			final int id = player;
			this.addComboBox("main_soundcard_" + id, soundcards, () -> this.preferences.getPlayerMainSoundcard(id), card -> this.preferences.setPlayerMainSoundcard(id, card));
			this.addComboBox("monitor_soundcard_" + id, soundcards, () -> this.preferences.getPlayerMonitorSoundcard(id), card -> this.preferences.setPlayerMonitorSoundcard(id, card));
		}
		this.addSpinner("buffer_size", 256, 16384, 256, this.preferences::getAudioBufferSize, this.preferences::setAudioBufferSize);
		this.addSpinner("stream_buffer_size", 100, 5000, 100, this.preferences::getAudioStreamBufferSize, this.preferences::setAudioStreamBufferSize);
		this.addSpinner("dsp_buffer_size", 256, 16384, 256, this.preferences::getAudioDSPBufferSize, this.preferences::setAudioDSPBufferSize);
		this.addSpinner("dsp_buffer_count", 1, 16, 1, this.preferences::getAudioDSPBufferCount, this.preferences::setAudioDSPBufferCount);
		this.addSpinner("frame_search_length", 0, 10000, 10, this.preferences::getFrameSearchLength, this.preferences::setFrameSearchLength);
		// The getter's value is cast to int for the spinner, which steps whole units from -96 to
		// 0.
		this.addSpinner("silence_threshold", -96, 0, 1, () -> (int) this.preferences.audio_getSilenceDetectionThreshold(), this.preferences::audio_setSilenceDetectionThreshold);
	}
}
