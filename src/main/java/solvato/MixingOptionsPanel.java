package solvato;

/**
 * Setup page of mixing: BPM detection and loading tracks onto the decks.
 */
public final class MixingOptionsPanel extends OptionsPanel {
	public MixingOptionsPanel() {
		super("mixing");
		// Range 0 folds a detected BPM into 70..165; any other value keeps it as analysed.
		Object[] ranges = {this.text("bpm_range_folded"), this.text("bpm_range_analysed")};
		// One combo box per deck, keyed bpm_range_1 and bpm_range_2. The id is copied into a final
		// local so each lambda captures its own player number.
		for (int player = 1; player <= 2; player++) {
			final int id = player;
			this.addComboBox("bpm_range_" + id, ranges, () -> this.preferences.getBPMRange(id), range -> this.preferences.setBPMRange(id, range));
		}
		// Runs 10..600 in steps of 10. NativePlayer.calcBpm passes this value to the engine as the
		// maximum analysis duration in seconds.
		this.addSpinner("bpm_precision", 10, 600, 10, this.preferences::mixer_getBPMAnalysisPrecision, this.preferences::mixer_setBPMAnalysisPrecision);
		this.addCheckBox("load_only_stopped", this.preferences::sp_isLoadTracksOnlyIfPlayerIsStopped, this.preferences::sp_setLoadTracksOnlyIfPlayerIsStopped);
		this.addCheckBox("brake_on_quit", this.preferences::sp_isBrakePlayersOnQuit, this.preferences::sp_setBrakePlayersOnQuit);
	}
}
