package solvato;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The registry of the decks' players and the lifecycle of the audio engine.
 */
public final class AudioEngine {

	private static AudioEngine instance;
	/**
	 * Empty until setPlayers(), then exactly two; callers index 0 and 1.
	 */
	private final List<Player> players = new ArrayList<Player>(2);

	public static synchronized AudioEngine getInstance() {
		if (instance == null) {
			instance = new AudioEngine();
		}
		return instance;
	}

	/**
	 * Builds the model over the started engine: the master equalizer.
	 */
	public static void initModel() {
		NativePlayer.initMasterEq();
	}

	public static String getAudioEngineVersion() {
		return NativePlayer.getVersionString();
	}

	public void setPlayers(Player first, Player second) {
		// Replaces rather than appends, so the list stays at two players.
		players.clear();
		players.add(first);
		players.add(second);
	}

	public void init() {
		for (Player player : players) {
			player.attachPreferences();
		}
	}

	public List<Player> getPlayers() {
		// The live list, not a copy.
		return players;
	}

	public Vector<LabelPair> getCdDrives() {
		return NativePlayer.getCdDrives();
	}

	public void shutdown() {
		for (Player player : players) {
			player.release();
		}
	}
}
