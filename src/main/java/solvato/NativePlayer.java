/*
 * Wraps a native audio engine for one deck, identified by playerId, and adds static helpers for
 * file analysis (length, replay gain, BPM, silence), sampler slots, the master EQ and volume, CD
 * drives and edition checks. Most methods return a neutral value when the inherited static
 * modelOff flag is set. Otherwise they forward to PlayerNative, treat result code 1 as success and
 * log any other code. Instance fields mirror engine state so that toggles can reapply it: loadPath
 * sets currentFile and songLength and unload clears them, and the EQ, filter and resonance values
 * are cached. attachPreferences must run after construction to apply soundcards, buffer size and
 * BPM range and to follow later preference changes. shutdownNative switches the whole class off
 * for good.
 */
package solvato;

import com.solvato.model.pn.MixdownFormats;
import com.solvato.preferences.SystemPreferences;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;

import javax.swing.JProgressBar;

import model.PlayerNative;

public class NativePlayer extends Player {

	/**
	 * Shared by all players; shutdownNative sets it, and release then skips any further cleanup.
	 */
	private static boolean cleanedUp = false;
	/**
	 * One-element output buffer for the native length call, reused across calls; calcSongLength is
	 * synchronized so that two callers never share it at once.
	 */
	private static IntBuffer lengthBuffer = Utils.intBuffer(1);
	/**
	 * One-element output buffer for replay gain, reused under the same synchronized rule as
	 * lengthBuffer.
	 */
	private static FloatBuffer gainBuffer = Utils.floatBuffer(1);
	/**
	 * Created lazily on the first calcBpm call and reused after that.
	 */
	private static FloatBuffer bpmBuffer = null;

	/**
	 * Thirty-one band centre frequencies in Hz. initMasterEq registers them in this order, so band
	 * index i passed to setMasterEq refers to eqFrequencies[i].
	 */
	static private int[] eqFrequencies = new int[]{20, 25, 32, 40, 50, 63,
			80, 100, 125, 160, 200, 250, 315, 400, 500, 630, 800, 1000, 1250,
			1600, 2000, 2500, 3150, 4000, 5000, 6300, 8000, 10000, 12500,
			16000, 20000};

	/**
	 * Filled with the left and right levels by getLevels, which returns this same buffer, so each
	 * call overwrites what the previous caller got.
	 */
	private IntBuffer levelsBuffer;

	/**
	 * Static, so every caller of getMasterLevels gets the same buffer, overwritten on each call.
	 */
	private static IntBuffer masterLevelsBuffer = Utils.intBuffer(2);
	private int playerId;
	private String currentFile;
	private boolean tempoEnabled = true;
	private boolean paused = false;
	private Observer beatObserver = null;
	/**
	 * Tempo in percent, where 100 is the original tempo. setPitch caches it, and increasePitch and
	 * decreasePitch step from it.
	 */
	private double pitch = 100;
	/**
	 * Set only by setCurrentTime; it is never read back from the engine.
	 */
	private long currentTime = 0;
	/**
	 * Soundcard index passed to Load; loadPath resets it to 0 when it is not below soundcardCount.
	 */
	private int mainSoundcard = 1;
	private int monitorSoundcard = 1;
	private int resonanceValue = 0;
	/**
	 * The cached EQ levels below start at 5000 and are sent to the engine only while the band's
	 * enabled flag is false.
	 */
	private int eqHigh = 5000;
	private int eqMid = 5000;
	private int eqLow = 5000;
	/**
	 * Read from the engine after a successful load; set to 0 after a failed load or an unload.
	 */
	private long songLength;
	private SystemPreferences preferences;
	private boolean silenced = false;
	/**
	 * Set by frame search and cleared only by stopSeeking.
	 */
	private boolean seeking;
	private FloatBuffer bpmOutBuffer;
	private IntBuffer positionBuffer;
	private IntBuffer lengthOutBuffer;
	/**
	 * Engine position recorded after the last frame search; seekToLastPosition reads it.
	 */
	private int lastPosition;
	private boolean flangerEnabled;
	private boolean filterEnabled;
	private boolean resonanceEnabled;
	private int resonanceAmount;
	/**
	 * highPassOn and lowPassOn change only when the engine reports success, so they reflect what
	 * the engine accepted rather than what was requested.
	 */
	private boolean highPassOn = false;
	private boolean lowPassOn = false;
	/**
	 * -1 means not yet queried. loadPath fills it lazily, and every getSoundcards call refreshes
	 * it.
	 */
	private int soundcardCount = -1;

	/**
	 * Created lazily on the first getSamplePosition call.
	 */
	private static IntBuffer samplePositionBuffer;

	/**
	 * Returns the length in the unit the engine reports. A 0 result covers both a switched-off
	 * model and a failed native call.
	 */
	public static synchronized long calcSongLength(String file) {

		if (modelOff) {
			return 0;
		}

		AppLogger.info("CalcSongLength for " + file);

		// The native call writes into lengthBuffer[0] and returns 1 on success; the buffer is read
		// only after that check.
		long bytesRead = PlayerNative.CalcSongLength(file, lengthBuffer, 1);

		if (bytesRead != 1) {
			AppLogger.info("Couldn't calc song length for " + file
					+ " -> ERROR-CODE: " + bytesRead);
			return 0;
		}

		return lengthBuffer.get(0);
	}

	public static synchronized float calcReplayGain(String file, JProgressBar bar, IntBuffer cancelBuffer) {

		if (modelOff) {
			return 0;
		}

		AppLogger.info("CalcReplayGain for " + file);

		// Reset before the call so that a value left over from an earlier file cannot stay in the
		// shared buffer.
		gainBuffer.put(0, (float) 0);

		// The progress bar and the cancel buffer are handed unchanged to the native analysis.
		long bytesRead = PlayerNative.CalcReplayGainUnicode(file, gainBuffer, 1, bar, cancelBuffer);

		if (bytesRead != 1) {
			AppLogger.warning("Couldn't calc ReplayGain for " + file + " -> ERROR-CODE: " + bytesRead);
			return 0;
		}

		AppLogger.fine("ReplayGain = " + gainBuffer.get(0));

		return gainBuffer.get(0);
	}

	/**
	 * Returns 0 when the model is off but -1 when the native analysis fails, so callers can tell
	 * the two cases apart.
	 */
	public static synchronized float calcBpm(String file, JProgressBar bar, IntBuffer cancelBuffer) {
		if (modelOff) {
			return 0;
		}
		AppLogger.info("CalcBPM for " + file);
		if (bpmBuffer == null) {
			bpmBuffer = Utils.floatBuffer(1);
		}
		bpmBuffer.put(0, (float)0);
		// The precision preference is passed to the native call as the maximum analysis duration
		// in seconds.
		int maxDurationSeconds = SystemPreferences.getInstance().mixer_getBPMAnalysisPrecision();
		long bytesRead = PlayerNative.CalcBPMUnicode(file, bpmBuffer, 1, bar, cancelBuffer, maxDurationSeconds, null);

		if (bytesRead != 1) {
			AppLogger.warning("Couldn't calc bpm value for file " + file + " -> ERROR-CODE: " + bytesRead);
			return -1;
		}

		return bpmBuffer.get(0);
	}

	/**
	 * return supported audio formats including playlist formats.
	 *
	 * @return string array containing extensions without preceding dot.
	 */
	public static String[] getSupportedFiles() {
		String supFiles;
		if (!modelOff) {
			// The native list is pipe-separated. Playlist extensions are appended before the
			// split, so "mp3|wav" becomes ["mp3", "wav", "lnk", "m3u"].
			supFiles = PlayerNative.GetSupportedFiles();
			supFiles = supFiles.concat("|lnk|m3u");
			return supFiles.split("\\|");
		}
		return new String[]{}; // never null
	}

	/**
	 * Passes a raw command string to the engine and returns its reply; when the model is off it
	 * returns a fixed marker string instead.
	 */
	public static String sendCommand(String cmd) {

		if (!modelOff) {
			return PlayerNative.Command(cmd);
		}

		return "MODEL OFF!";
	}

	@Override
	public final void attachPreferences() {
		if (!modelOff) {
			// The listener is registered first, and then preferenceChange(null) applies every
			// current value in one pass.
			preferences = SystemPreferences.getInstance();
			preferences.addPreferencesChangeListener(this);
			preferenceChange(null);
		}
	}

	public void preferenceChange(PreferenceChangeEvent evt) {
		// A null event means a full refresh of soundcards, buffer size and BPM range.
		if (evt == null) {
			preferences.getFrameSearchLength();
			mainSoundcard = preferences.getPlayerMainSoundcard(this.playerId);
			monitorSoundcard = preferences.getPlayerMonitorSoundcard(this.playerId);
			setBufferSize(preferences.getAudioBufferSize());
			bpmRange = preferences.getBPMRange(playerId);
			return;
		}
		// Every check below sits inside this branch, so a key that does not start with "audio"
		// changes nothing here.
		if (evt.getKey().startsWith("audio")) {
			AppLogger.fine("Audio-Prefs changed: " + evt.getKey() + " = " + evt.getNewValue());
			if (evt.getKey().equals("audio.frameSearchLength")) {
				preferences.getFrameSearchLength();
			}
			// Only the key matching this player's id is applied.
			if (evt.getKey().equals("audio.player.1.mainsnd") && this.playerId == 1) {
				mainSoundcard = preferences.getPlayerMainSoundcard(playerId);
			} else if (evt.getKey().equals("audio.player.2.mainsnd") && this.playerId == 2) {
				mainSoundcard = preferences.getPlayerMainSoundcard(playerId);
			}
			if (evt.getKey().equals("audio.player.1.monitorsnd") && this.playerId == 1) {
				monitorSoundcard = preferences.getPlayerMonitorSoundcard(playerId);
			} else if (evt.getKey().equals("audio.player.2.monitorsnd") && this.playerId == 2) {
				monitorSoundcard = preferences.getPlayerMonitorSoundcard(playerId);
			}
			// The buffer size key is not tied to a player id, so each player applies it.
			if (evt.getKey().equals("audio.buffer_size")) {
				setBufferSize(preferences.getAudioBufferSize());
			}
			if (evt.getKey().equals(SystemPreferences.BPM_RANGE_PLAYER_1) && this.playerId == 1) {
				bpmRange = preferences.getBPMRange(playerId);
			} else if (evt.getKey().equals(SystemPreferences.BPM_RANGE_PLAYER_2) && this.playerId == 2) {
				bpmRange = preferences.getBPMRange(playerId);
			}
		}
	}

	/**
	 * returns the available cd drives of the system
	 *
	 * @return vector of LabelPairs: labelpair.label contains the name of the
	 *         cd drive, labelpair.value is empty
	 */
	public static Vector<LabelPair> getCdDrives() {

		Vector<LabelPair> result = new Vector<LabelPair>(2);
		String cmdResult;
		// The reply is a comma-separated list of drive names. A null reply falls back to
		// DriveFinder, and that list is returned instead.
		if ((cmdResult = PlayerNative.Command("GetCDDrives()")) == null) {
			return DriveFinder.findDrives();
		} else {
			String[] drives = cmdResult.split(",");
			for (String drive : drives) {
				result.add(new LabelPair(drive, ""));
			}
		}
		return result;
	}

	/**
	 * reads information, such as cd name, track titles for the cd in the given
	 * driver
	 *
	 * @return Cd object if the read was successful. null otherwise.
	 */
	@Override
	public final CdInfo readCdInfo(String cddrive) {
		// The engine fills a track count and two 256-byte strings, the disc id and the CDDB query.
		// Any result other than 1 makes the method return null.
		CdInfo result = new CdInfo();
		IntBuffer numTracks = Utils.intBuffer(1);
		ByteBuffer discBuffer = Utils.allocateNative(256);
		ByteBuffer cddbBuffer = Utils.allocateNative(256);

		long resultCode = PlayerNative.GetCDInfo(cddrive.getBytes(), numTracks, 1, discBuffer, 1, cddbBuffer, 1);
		if (resultCode != 1) {
			return null;
		}
		String discIdString = Utils.readString(discBuffer, 256, 0).trim();
		String cddbQueryString = Utils.readString(cddbBuffer, 256, 0).trim();

		result.discId = discIdString;
		result.cddbQuery = cddbQueryString;
		// The query is split on whitespace: the last token is the total length in seconds, and the
		// tokens from index 2 up to but not including the last are frame offsets. "a b 150 20000
		// 30000 600" gives offsets [150, 20000, 30000] and lengthSeconds 600.
		if (!cddbQueryString.equals("")) {
			String parts[] = cddbQueryString.split("\\s+");
			try {
				// A malformed length is logged and leaves lengthSeconds at whatever CdInfo starts
				// with; parsing of the offsets still goes on.
				result.lengthSeconds = Integer.parseInt(parts[parts.length - 1]);
			} catch (NumberFormatException nfe) {
				result.logger.log(Level.WARNING, "Wrong offset format = " + parts[parts.length - 1], nfe);
				result.logger.log(Level.WARNING, "CDDBQuery = " + cddbQueryString);
			}
			result.offsets = new int[parts.length - 3];
			for (int i = 2; i < parts.length - 1; i++) {
				try {
					result.offsets[i - 2] = Integer.parseInt(parts[i]);
				} catch (NumberFormatException nfex) {
					result.logger.log(Level.WARNING, "Wrong offset format = " + parts[i], nfex);
				}
			}
		}

		// default values for each track
		ArrayList<CdTrack> tracks = new ArrayList<CdTrack>();
		// Each track gets placeholder title and album text, and its duration is derived from the
		// offsets in milliseconds at 75 CD frames per second.
		for (int i = 1; i <= numTracks.get(0); i++) {
			CdTrack track = new CdTrack();
			track.setTrackNumber(i);
			track.setTitle("Track " + i);
			track.setAlbum("Unknown CD");
			long trackLength;
			int trackNum = i - 1; // offsets start with 0
			if (result.offsets == null) {
				trackLength = 0;
			} else if (trackNum >= 0 && trackNum < result.offsets.length) {
				if (trackNum == result.offsets.length - 1) {
					// The last track runs to the end of the disc. With lengthSeconds 600 and
					// offset 30000, that is (600 - 400) * 1000 = 200000 ms.
					trackLength = (result.lengthSeconds - (result.offsets[trackNum] / 75)) * 1000L;
				} else {
					// Other tracks use the frame difference, divided as integers, so the result is
					// truncated: 20000 - 150 = 19850 frames, 19850 / 75 = 264, giving 264000 ms.
					trackLength = ((result.offsets[trackNum + 1] - result.offsets[trackNum]) / 75) * 1000;
				}
			} else {
				// A track number beyond the parsed offsets gets -1, while an empty query, which
				// leaves offsets null, gives 0.
				trackLength = -1;
			}
			track.setDuration(trackLength);
			track.setPath("cd://" + cddrive + "/" + result.discId + "/" + i);
			tracks.add(track);
		}
		result.tracks = tracks;
		return result;
	}

	@Override
	public final long loadPath(String path) {

		if (modelOff) {
			return 1;
		}

		long resultCode = 1;

		// The soundcards are queried only once per player unless getSoundcards runs again.
		if (soundcardCount == -1) {
			soundcardCount = getSoundcards().length;
		}

		// A stored index can outlive a removed device. With 3 cards, mainSoundcard 3 is reset to 0
		// before the load.
		if (mainSoundcard >= soundcardCount) {
			mainSoundcard = 0;
		}

		if (monitorSoundcard >= soundcardCount) {
			monitorSoundcard = 0;
		}

		if (path != null) {

			// currentFile is set before the native load, so a failed load must clear it again
			// below.
			currentFile = path;

			resultCode = PlayerNative.Load(this.playerId, path, mainSoundcard, monitorSoundcard);

			if (resultCode == 1) {

				long length;
				if (!modelOff) {
					// Length is read right after the load and cached; getLength returns this
					// cached value and does not query the engine again.
					PlayerNative.GetLength(this.playerId, this.lengthOutBuffer, 1);
					length = this.lengthOutBuffer.get(0);
				} else {
					length = -1;
				}
				this.songLength = length;
				AppLogger.info("Player " + this.playerId + ": File " + path + " loaded. Length=" + this.songLength);

				// The beat callback is registered only when the system property
				// solvato.beatbuttons is "true". Its failure is logged, and its code becomes
				// the return value.
				if (System.getProperty("solvato.beatbuttons", "false").equals("true")) {
					resultCode = PlayerNative.addBeatCallbackListener(this);
					if (resultCode != 1) {
						AppLogger.warning("Couldnt define beat callback. error-code=" + resultCode);
					}
				}

			} else {
				// A code of -3 means the file does not exist and is logged only as info. Any
				// failure resets songLength to 0 and leaves no current file.
				if (resultCode == -3) {
					AppLogger.info("Player " + this.playerId + ": File " + path + " couldn't be loaded because it doesn't exist -> Error-Code: " + resultCode);
				} else {
					AppLogger.warning("Player " + this.playerId + ": File " + path + " couldn't be loaded -> Error-Code: " + resultCode);
				}
				this.songLength = 0;
				this.currentFile = null;
			}
		}
		return resultCode;
	}

	@Override
	public final String[] getSoundcards() {

		if (modelOff) {
			return new String[]{"AutoDetect - No Sound"};
		}

		String nativeResult = PlayerNative.GetSoundcards();
		AppLogger.info("Soundcards " + nativeResult);
		// Splits on a comma that is not preceded by a backslash.
		String[] cards = nativeResult.split("(?<!\\\\),");
		// removing escape char
		int i = 0;
		// Strips the escape after the split, so a reply of "A,B\,C" yields ["A", "B,C"].
		for (String card : cards) {
			cards[i] = card.replaceAll("\\\\,", ","); // soundcard names may contain escaped commas
			i++;
		}
		soundcardCount = cards.length;
		return cards;
	}

	@Override
	public final long play() {

		if (modelOff) {
			return 1;
		}

		// Starts playback; paused is cleared only when the engine reports success.
		long resultCode = PlayerNative.Play(this.playerId, true);

		if (resultCode == 1) {
			this.paused = false;
			AppLogger.info("Player " + this.playerId + " started.");
		} else {
			AppLogger.warning("Failed starting player " + this.playerId + " => Error-Code:" + resultCode);
		}
		return resultCode;
	}

	/**
	 * @param pitch =
	 *              100 => original tempo < 100 => slower tempo > 100 => faster
	 *              tempo
	 */
	@Override
	public final void setPitch(double pitch) {
		if (modelOff) {
			return;
		}
		// Nothing happens, and the cached pitch is left alone, when the engine is uninitialized or
		// no file is loaded.
		if (!PlayerNative.isInitialized()) {
			return;
		}

		if (this.currentFile == null) {
			return;
		}

		// The engine value is pitch * 50, so 100 gives 5000 and 102.5 gives 5125. The cast
		// truncates any fraction.
		int tempo = (int) (pitch * 50.0);

		this.pitch = pitch;
		long resultCode;

		if (!isSuccess(resultCode = PlayerNative.SetFrequencyPitch(this.playerId, tempo))) {
			AppLogger.warning("Player " + this.playerId + ": Couldn't pitch to " + pitch + "% (" + tempo + ") -> ERROR-CODE: " + resultCode);
		}
	}

	@Override
	public final void setVolume(int factor) {

		if (modelOff) {
			return;
		}

		// The result code is logged only at fine level and is not returned.
		long resCode = PlayerNative.SetVolume(this.playerId, factor);

		AppLogger.fine("Player " + this.playerId + ": " + "volume=" + factor + " ERROR-CODE=" + resCode);
	}

	@Override
	public final void release() {

		if (modelOff) {
			return;
		}
		// Only the first release reaches native cleanup.
		if (cleanedUp) {
			return;
		}
		shutdownNative();
	}

	public static void shutdownNative() {
		// The link error is caught so that the flags below are still set when the native library
		// is not loaded.
		try {
			PlayerNative.cleanupPlayer();
		} catch (UnsatisfiedLinkError err) {
			AppLogger.log(Level.WARNING, "", err);
		}
		cleanedUp = true;
		// modelOff is static, so this switches off every player and every static helper.
		modelOff = true;
	}

	public static Properties loadNativeProperties() {
		Properties result;
		try {
			// The native string uses ';' as a separator. Replacing it with newlines makes
			// "a=1;b=2" load as two properties.
			String value = PlayerNative.GD();
			value = value.replaceAll(";", "\n");
			ByteArrayInputStream is = new ByteArrayInputStream(value.getBytes());
			result = new Properties();
			try {
				result.load(is);
			} catch (IOException ex) {
				AppLogger.log(Level.WARNING, "", ex);
			}
		} catch (UnsatisfiedLinkError ex) {
			// The result is null only when the native library is missing; an IOException still
			// returns the Properties object created before the load.
			AppLogger.log(Level.WARNING, "", ex);
			result = null;
		}
		return result;
	}

	public static String getProductName() {
		String result;
		String version = "1.3";
		// Each check calls SetJava again with the same argument, and the first matching code wins.
		// Code 3 is tested through isFree, and any other code gives "?".
		if (checkJava(version, 1)) {
			return "DeckMaster Basic";
		} else if (checkJava(version, 2)) {
			return "DeckMaster Professional";
		} else if (checkJava(version, 4)) {
			return "DeckMaster Professional DEMO";
		} else if (checkJava(version, 5)) {
			return "DeckMaster Home";
		} else if (isFree()) {
			return "DeckMaster Free";
		} else {
			result = "?";
		}
		return result;
	}

	public static boolean isBasic() {
		return checkJava("1.3", 1);
	}

	private static boolean checkJava(String version, int customer) {
		// True only when the native call returns exactly the given code.
		long result = PlayerNative.SetJava(version);
		if (result == customer) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isProfessional() {
		boolean result = checkJava("1.3", 2);
		return result;
	}

	public static boolean isProfessionalDemo() {
		boolean result = checkJava("1.3", 4);
		return result;
	}

	public static boolean isHome() {
		return checkJava("1.3", 5);
	}
	
	public static boolean isFree() {
		if ( PlayerNative.SetJava("1.3") == 3 ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Sets one band by index, and the commit flag is passed through unchanged. Returns 1 when the
	 * model is off.
	 */
	public static long setMasterEq(int index, int value, boolean commit) {
		if (modelOff) {
			return 1;
		}
		long result = PlayerNative.SetMasterEq(index, value, commit);
		if (result != 1) {
			AppLogger.warning("Couldn't set master gain to " + value + ". error-code=" + result);
		}
		return result;
	}

	public static void setMasterVolume(int value) {
		if (modelOff) {
			return;
		}
		long result = PlayerNative.SetMasterVolume(value);
		if (result != 1) {
			AppLogger.warning("Couldn't set master gain to " + value + ". error-code=" + result);
		}
	}

	public static void setMasterGain(int value) {
		if (modelOff) {
			return;
		}
		long result = PlayerNative.SetMasterGain(value);
		if (result != 1) {
			AppLogger.warning("Couldn't set master gain to " + value + ". error-code=" + result);
		}
	}

	/**
	 * Returns 1 when the model is off or feature 11 is unavailable. Otherwise it returns 1 if
	 * every band call succeeded, or else the last failing code.
	 */
	public static long initMasterEq() {

		long result = 1;

		if (modelOff) {
			return result;
		}

		if (isFeatureAvailable(11)) {

			// stays 1 only if every call succeeded, else holds the last error code
			long bandResult = 1;

			if (!modelOff) {
				// Each of the 31 frequencies is added with the fixed 0.15 value and then set to
				// level 5000 without committing. A failing band is logged and does not stop the
				// loop.
				for (int i = 0; i < 31; i++) {

					long code = PlayerNative.AddMasterEq(eqFrequencies[i], (float) 0.15);
					if (code != 1) {
						AppLogger.warning("Couldn't add master eq. freq=" + eqFrequencies[i] + ". error-code=" + code);
						bandResult = code;
					}

					code = PlayerNative.SetMasterEq(i, 5000, false);
					if (code != 1) {
						AppLogger.warning("Couldn't set master eq. band " + i + ". error-code=" + code);
						bandResult = code;
					}
				}
			}

			result = bandResult;
		}
		return result;
	}

	/**
	 * Returns true if the feature is available.
	 *
	 * @param featureId to check for.
	 */
	public static boolean isFeatureAvailable(int featureId) {
		// A missing native library reports every feature as unavailable instead of throwing.
		try {
			return PlayerNative.ISFA(featureId);
		} catch (UnsatisfiedLinkError err) {
			return false;
		}
	}

	public static void openAsioControlPanel() {
		if (modelOff) {
			return;
		}
		long result = PlayerNative.ASIOControlPanel();
		if (result != 1) {
			AppLogger.warning("Error while opening ASIOControlPanel...errorCode=" + result);
		}
	}

	public static synchronized IntBuffer calcSilence(String file, final double dbLevel) {

		// A new buffer is allocated on each call, so the caller owns the result. Index 0 holds the
		// start and index 1 the end, and both are -1 when the model is off or the call fails.
		IntBuffer result = Utils.intBuffer(2);
		double db = dbLevel;

		// The level is clamped to [-95, -65] dB: -100 becomes -95 and -40 becomes -65.
		if (db < -95) {
			db = -95;
		} else if (db > -65) {
			db = -65;
		}


		result.put(0, -1);
		result.put(1, -1);

		if (modelOff) {
			return result;
		}

		AppLogger.info("CalcSilence for " + file);

		long resultcode = PlayerNative.CalcSilenceDBUnicode(file, result, result.capacity(), (float) db);

		if (resultcode == 1) {

			AppLogger.fine("SilencePoint start= " + result.get(0) + " end=" + result.get(1));

		} else {

			AppLogger.warning("Couldn't calc silence of file " + file + " ERROR-CODE: " + resultcode);

			result.put(0, -1);
			result.put(1, -1);
		}
		return result;
	}

	public static long setupSampler(int deviceId) {
		long result = PlayerNative.SetupSampler(deviceId);
		if (result != 1) {
			AppLogger.warning("Error while setting up sampler. Error-Code=" + result);
		} else {
			AppLogger.info("SetupSampler: deviceID=" + deviceId);
		}
		return result;
	}

	/**
	 * Codes -24 and -3 are logged only at info level, but every code is returned unchanged.
	 */
	public static long loadSample(int slotNr, String file) {
		long result = PlayerNative.LoadSampleUnicode(slotNr, file);
		if (result != 1) {
			// these error codes are logged as info only
			if (result == -24 || result == -3) {
				AppLogger.info("Error while load sample. slotNr=" + slotNr + ", file=" + file + ". Error-Code=" + result);
			} else {
				AppLogger.warning("Error while load sample. slotNr=" + slotNr + ", file=" + file + ". Error-Code=" + result);
			}
		} else {
			AppLogger.info("slotNr=" + slotNr + " - file=" + file);
		}
		return result;
	}

	public static long playSample(int slotNr, boolean loop) {
		long result = PlayerNative.PlaySample(slotNr, loop);
		if (result != 1) {
			AppLogger.warning("Error while playing sample. slotNr=" + slotNr + ", pause=" + loop + ". Error-Code=" + result);
		} else {
			AppLogger.info("slotNr=" + slotNr + " - pause=" + loop);
		}
		return result;
	}

	public static long unloadSample(int slotNr) {
		long result = PlayerNative.UnloadSample(slotNr);
		// -24 is logged like a success, while the returned code stays -24.
		if (result != 1 && result != -24) {
			AppLogger.warning("Error while unloading sample " + slotNr + ". error-code=" + result);
		} else {
			AppLogger.info("slotNr=" + slotNr);
		}
		return result;
	}

	public static long setSampleVolume(int slotNr, int volume) {
		long result = PlayerNative.SetSampleVolume(slotNr, volume);
		if (result != 1) {
			AppLogger.warning("Error while setting sample volume. slotNr=" + slotNr + ", volume=" + volume + ". error-code=" + result);
		} else {
			AppLogger.fine("slotNr=" + slotNr + ", volume=" + volume);
		}
		return result;
	}

	public static long resetSamplePosition(int slotNr, int volume) {
		// Always rewinds the slot to position 0.
		long result = PlayerNative.SetSamplePosition(slotNr, 0);
		if (result != 1) {
			AppLogger.warning("Error while setting sample position. error-code=" + result);
		} else {
			AppLogger.info("slotNr=" + slotNr + ", position=0");
		}
		return result;
	}

	public static long setSampleLoop(int slotNr, boolean loop) {
		long result = PlayerNative.SetSampleMode(slotNr, loop);
		if (result != 1) {
			AppLogger.warning("Error while setting sample mode. error-code=" + result);
		} else {
			AppLogger.info("slotNr=" + slotNr + ", loop=" + loop);
		}
		return result;
	}

	/**
	 * Returns -1 when the model is off or the native call fails; otherwise the int position is
	 * widened to float.
	 */
	public static float getSamplePosition(int slotNr) {
		if (modelOff) {
			return -1;
		}
		if (samplePositionBuffer == null) {
			samplePositionBuffer = Utils.intBuffer(1);
		}
		long result = PlayerNative.GetSamplePosition(slotNr, samplePositionBuffer, 1);
		if (result == 1) {
			return samplePositionBuffer.get(0);
		} else {
			AppLogger.warning("Error while getting sample position. error-code=" + result);
			return -1f;
		}
	}

	public static boolean isAudioReady() {
		// True when one of the edition checks matches its expected code; this can cost up to five
		// native calls.
		if (isFree() || isHome() || isBasic() || isProfessional() || isProfessionalDemo()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * queryDdn and queryDfn return the native code unchanged and do not check modelOff.
	 */
	public static long queryDdn(String path) {
		return PlayerNative.DDN(path);
	}

	public static long queryDfn(String path) {
		return PlayerNative.DFN(path);
	}

	public static MixdownFormats getMixdownFormats() {
		// The engine describes its mixdown formats as XML, and MixdownParser builds the model from
		// it.
		String xml = PlayerNative.MixDownqueryXMLDescription();
		return (MixdownFormats) MixdownParser.parse(xml);
	}

	public static AudioEffect[] getAudioEffects() {
		return AudioEffect.all();
	}

	/**
	 * @param playerId
	 */
	public NativePlayer(int playerId) {
		Utils.intBuffer(1);

		// The constructor only allocates per-instance buffers and does not touch the engine;
		// attachPreferences and loadPath do that later.
		this.playerId = playerId;
		AppLogger.info("Creating new player " + playerId);

		levelsBuffer = Utils.intBuffer(2);
		Utils.intBuffer(2);

		lengthOutBuffer = Utils.intBuffer(1);
		positionBuffer = Utils.intBuffer(1);
		bpmOutBuffer = Utils.floatBuffer(1);
	}

	/**
	 * @return the current Time in milliseconds.
	 */
	@Override
	public final long getCurrentTime() {
		return this.currentTime;
	}

	/**
	 * @return the player id
	 */
	@Override
	public final int getPlayerId() {
		return this.playerId;
	}

	public final int getResonanceValue() {
		return resonanceValue;
	}

	public final void setResonanceValue(int resonanceValue) {
		this.resonanceValue = resonanceValue;
	}


	public final void setBeatObserver(Observer observer) {
		this.beatObserver = observer;
	}

	/**
	 * Target of the beat callback that loadPath registers with this object. setBeatObserver must
	 * have been called before the first beat arrives.
	 */
	public final void onBeatDetected() {
		System.out.println("Beat detected on channel " + this.playerId);
		this.beatObserver.update(this, this.playerId);
	}

	@Override
	public final void frameSearchBackward(boolean smallSteps) {

		// Does nothing without a loaded file. Steps are 10 for small moves or 100 otherwise, and
		// playback is started first if it is not running.
		if (!hasFile()) {
			return;
		}

		if (!this.seeking) {
			this.seeking = true;
		}

		int steps;

		if (smallSteps) {
			steps = 10;
		} else {
			steps = 100;
		}

		if (!isPlaying()) {
			play();
		}

		long resultCode = PlayerNative.FrameSearchBackward(this.playerId, steps);

		if (resultCode != 1) {
			AppLogger.warning("Error while doing FrameSearchBackward. playerID=" + this.playerId + ", stepsize=" + steps);
		}

		// The position after the jump is kept for seekToLastPosition.
		lastPosition = (int) getPosition();
	}

	@Override
	public final boolean isSeeking() {
		return this.seeking;
	}

	/**
	 * @return If this Engine is playing, true. If it is paused or stopped, false;
	 */
	@Override
	public final boolean isPlaying() {

		if (!modelOff) {
			// The engine is asked on every call; the paused field is not consulted.
			return PlayerNative.IsPlaying(this.playerId);
		}

		return false;
	}

	@Override
	public final long getPosition() {

		if (!modelOff) {
			// Returns the engine position in milliseconds, or -1 when the model is off.
			PlayerNative.GetPosition(playerId, this.positionBuffer, 1);
			return this.positionBuffer.get(0);
		}

		return -1;
	}

	@Override
	public final void setLoopPoints(long startMillis, long endMillis) {

		// The loop fields are stored before the native call and keep the new values even if that
		// call fails.
		loopStart = startMillis;
		loopEnd = endMillis;
		long result = PlayerNative.SetLoopPoints(playerId, startMillis, endMillis);

		if (result != 1) {
			AppLogger.warning("Player " + playerId + ": Couldn't set loop points to " + startMillis + "-" + endMillis + " -> Error-Code=" + result);
		} else {
			AppLogger.info("Player " + playerId + ": set loop points to " + startMillis + "-" + endMillis);
		}
	}

	@Override
	public final void setTime(long newTime) {

		if (!modelOff) {
			// The time in milliseconds is cast to int for the native call.
			long result = PlayerNative.SetPosition(playerId, (int) newTime);

			if (result != 1) {
				AppLogger.warning("Player " + playerId + ": Couldn't set time to " + newTime + "ms -> Error-Code=" + result);
			} else {
				AppLogger.info("Player " + playerId + ": set time to " + newTime + "ms -> " + result);
			}
		}
	}

	private boolean hasFile() {
		if (currentFile != null) {
			return true;
		}
		return false;
	}

	@Override
	public final void frameSearchForward(boolean smallSteps) {

		if (!hasFile()) {
			return;
		}

		this.seeking = true;

		int steps;

		if (smallSteps) {
			steps = 10;
		} else {
			steps = 100;
		}

		if (!isPlaying()) {
			play();
		}

		long resultCode = PlayerNative.FrameSearchForward(this.playerId, steps);

		if (resultCode != 1) {
			AppLogger.warning("Error while doing FrameSearchForward. playerID=" + this.playerId + ", stepsize=" + steps);
		}

		lastPosition = (int) getPosition();
	}

	@Override
	public final void setLoop(boolean enable, boolean loopOverride) {

		if (enable) {
			// When enabling with no end point set, the loop ends at the cached song length; both
			// points are cast to int.
			if (loopEnd == 0) {
				loopEnd = getLength();
			}
			setLoopPoints((int) loopStart, (int) loopEnd);
		}

		// The second native flag is always passed as false, whatever loopOverride is.
		long result = PlayerNative.SetLoop(playerId, enable, false);

		String enableInfo = "on";
		if (!enable) {
			enableInfo = "off";
		}
		if (result != 1) {
			AppLogger.warning("Player " + playerId + ": Couldn't switch loop " + enableInfo + " -> ERROR_CODE=" + result);
		} else {
			AppLogger.info("Player " + playerId + ": Loop switched " + enableInfo + ".");
		}
	}

	@Override
	public final long getLength() {

		long result = 0;

		if (!modelOff) {
			result = this.songLength;
		}

		return result;
	}

	@Override
	public final void stopSeeking() {
		this.seeking = false;
	}

	@Override
	public final File getFile() {

		if (this.currentFile != null) {
			return new File(this.currentFile);
		}

		return null;
	}

	@Override
	public final String getFilePath() {

		return this.currentFile;
	}

	/**
	 * @return IntBuffer containing 2 values. The level for left channel at
	 *         index 0 and the level for right channel at index 1.
	 */
	@Override
	public final IntBuffer getLevels() {

		// The engine fills levelsBuffer in place, and the same buffer comes back to every caller.
		if (!modelOff) {
			PlayerNative.GetLevels(playerId, levelsBuffer, 2);
		}
		return levelsBuffer;
	}

	/**
	 * @return the current pitch
	 * @see #setPitch(double)
	 */
	@Override
	public final double getPitch() {

		if (!modelOff) {
			return this.pitch;
		}
		return 0;
	}

	@Override
	public final float getPercentPosition() {

		if (!modelOff) {
			PlayerNative.GetPosition(playerId, this.positionBuffer, 1);

			System.out.println("getLength() = " + getLength());

			// Position is given as a percentage of the cached length: 30000 of 120000 gives 25.0.
			// It is 0 when no length is known and -1 when the model is off.
			if (getLength() > 0) {
				float f;
				f = ((float) 100 * (float) positionBuffer.get(0)) / (float) getLength();

				System.out.println("f = " + f);

				System.out.println("getLength() = " + getLength());

				return f;
			}
			return 0;
		}

		return -1;
	}

	public static String getVersionString() {
		if (modelOff) {
			return "Model off";
		}
		return "PN " + PlayerNative.GetVersion();
	}

	@Override
	public final void setEqHighEnabled(boolean enable) {

		if (modelOff) {
			return;
		}

		// While enabled, the band is forced to level 0. Disabling sends the cached level again
		// through setEqHigh.
		eqHighEnabled = enable;

		if (enable) {
			applyEqHigh(0);
		} else {
			setEqHigh(this.eqHigh);
		}
	}

	private void applyEqHigh(int level) {
		long resultCode;
		if ((resultCode = PlayerNative.SetEqHigh(this.playerId, level)) != 1) {
			AppLogger.warning("Failed setting eq high to value=" + level + " =>Error-Code:" + resultCode);
		}
	}

	@Override
	public final void setEqHigh(int level) {

		// The level is always cached, but it is sent only while the band is not enabled. A value
		// set while enabled takes effect when the band is disabled.
		if (!modelOff) {
			this.eqHigh = level;

			if (!eqHighEnabled) {

				applyEqHigh(level);
			}
		}
	}

	@Override
	public final void setEqLowEnabled(boolean enable) {
		if (modelOff) {
			return;
		}

		// Works like setEqHighEnabled: enabled forces 0, and disabled restores the cached eqLow.
		eqLowEnabled = enable;

		if (enable) {
			applyEqLow(0);
		} else {
			setEqLow(eqLow);
		}
	}

	private void applyEqLow(int level) {
		long resultCode;
		if ((resultCode = PlayerNative.SetEqLow(this.playerId, level)) != 1) {
			AppLogger.warning("Failed setting eq low to value=" + level + " =>Error-Code:" + resultCode);
		}
	}

	@Override
	public final void setEqLow(int level) {

		if (!modelOff) {
			// Caches the level and sends it only while the low band is not enabled.
			this.eqLow = level;

			if (!eqLowEnabled) {
				applyEqLow(level);
			}
		}
	}

	@Override
	public final void setEqMidEnabled(boolean enable) {
		if (modelOff) {
			return;
		}

		// Works like setEqHighEnabled for the mid band.
		eqMidEnabled = enable;

		if (enable) {
			applyEqMid(0);
		} else {
			setEqMid(eqMid);
		}
	}

	private void applyEqMid(int level) {
		long resultCode;
		if ((resultCode = PlayerNative.SetEqMid(this.playerId, level)) != 1) {
			AppLogger.warning("Failed setting eq mid to value=" + level + " =>Error-Code:" + resultCode);
		}
	}

	@Override
	public final void setEqMid(int level) {

		if (!modelOff) {
			// Caches the level and sends it only while the mid band is not enabled.
			this.eqMid = level;

			if (!eqMidEnabled) {
				applyEqMid(level);
			}
		}
	}

	@Override
	public final long loadFile(File f) {
		return loadPath(f.getAbsolutePath());
	}

	@Override
	public final void setMute(boolean mute) {

		if (modelOff) {
			return;
		}

		long resultCode;

		if ((resultCode = PlayerNative.SetMute(this.playerId, mute)) != 1) {
			AppLogger.warning("Error while muting player " + this.playerId + " - ERROR-CODE:" + resultCode);
		}
	}

	@Override
	public final void setMuteMonitor(boolean mute) {

		if (modelOff) {
			return;
		}

		long resultCode;

		// Only a successful change is logged; a failure is silent.
		if ((resultCode = PlayerNative.SetMuteMonitor(this.playerId, mute)) == 1) {
			AppLogger.info("Player " + this.playerId + ": muteMonitor: " + mute + " -> = " + resultCode);
		}
	}

	@Override
	public final void togglePause() {
		if (!modelOff) {
			// Flips the cached paused flag, which setPaused keeps in step.
			setPaused(!this.paused);
		}
	}

	@Override
	public final boolean isPaused() {
		return this.paused;
	}

	@Override
	public final void setPaused(boolean pause) {
		if (!modelOff) {
			long resultCode;

			// Uses the same Play call as play(), with the flag inverted to pause or resume.
			if ((resultCode = PlayerNative.Play(this.playerId, !pause)) != 1) {
				AppLogger.warning("Failed pausing player " + this.playerId + ".pause=" + pause + " => Error-Code=" + resultCode);
			} else {
				AppLogger.info("Player " + this.playerId + ": Pause = " + pause + " -> " + resultCode);
			}
			// The flag follows the request even when the engine reported a failure.
			this.paused = pause;
		}
	}

	@Override
	public final void decreasePitch(double steps) {
		if (!modelOff) {
			if (this.tempoEnabled) {
				// decreasePitch and increasePitch step from the cached pitch, so setPitch's guards
				// still apply.
				setPitch(this.pitch - steps);
			}
		}
	}

	@Override
	public final void increasePitch(double steps) {
		if (!modelOff) {
			if (this.tempoEnabled) {
				setPitch(this.pitch + steps);
			}
		}
	}

	private static boolean isSuccess(long resultCode) {
		if (resultCode == 1) {
			return true;
		}
		return false;
	}

	@Override
	public final void setReverse(boolean reverse) {

		long resultCode;

		if (!modelOff) {
			resultCode = PlayerNative.SetReverse(this.playerId, reverse);

			AppLogger.info("Player " + this.playerId + ": Play reverse " + reverse + " -> " + resultCode);
		}
	}

	@Override
	public final void reload() {
		// The position and play state are captured before stop, the same file is reloaded and then
		// both are restored. With no current file, loadPath(null) loads nothing.
		long time = getPosition();
		boolean playing = isPlaying();
		stop();
		AppLogger.info("Player " + playerId + ": Actual Time = " + time);
		loadPath(this.currentFile);
		setTime(time);
		if (playing) {
			play();
		}
	}

	@Override
	public final void stop() {

		if (!modelOff) {
			long resultCode;

			if ((resultCode = PlayerNative.Stop(this.playerId)) == 1) {
				AppLogger.info("Player " + this.playerId + " stopped");
			} else {
				AppLogger.warning("Failed stopping player =>Error-Code:" + resultCode);
			}
		}
	}

	private void setBufferSize(int newBufferSize) {

		if (!modelOff) {
			long resultCode;
			// Failures are logged without the result code.
			if ((resultCode = PlayerNative.SetBufferSize(this.playerId, newBufferSize)) != 1) {
				AppLogger.warning("Error while setting buffer size to " + newBufferSize + "(player=" + this.playerId + ")");
			}
		}
	}

	@Override
	public final void setCompressor(boolean enabled, float fround, float fR, float faA, float faR, float faK, float fgain) {

		if (!modelOff) {
			// Builds a command such as "SetCompressor(1,true,0.5,...)", with the parameters in
			// declaration order and floats in Java's default text form.
			StringBuffer sb = new StringBuffer();
			sb.append("SetCompressor(");
			sb.append(playerId);
			sb.append(",");
			sb.append(enabled);
			sb.append(",");
			sb.append(fround);
			sb.append(",");
			sb.append(fR);
			sb.append(",");
			sb.append(faA);
			sb.append(",");
			sb.append(faR);
			sb.append(",");
			sb.append(faK);
			sb.append(",");
			sb.append(fgain);
			sb.append(")");

			PlayerNative.Command(sb.toString());
		}
	}

	@Override
	public final void seekToLastPosition() {
		// Only sets currentTime from the stored position; no call reaches the engine.
		setCurrentTime(lastPosition);
	}

	@Override
	public final void setCurrentTime(long timeInMillis) {
		this.currentTime = timeInMillis;
		String.format(" %02d:%02d:%02d", (timeInMillis / 1000) / 60, (timeInMillis / 1000) % 60, (timeInMillis / 10) % 100);
	}

	private void applyResonance(int value) {

		if (modelOff) {
			return;
		}

		long resultCode = PlayerNative.SetResonance(playerId, value);

		AppLogger.fine("setResonance=" + value + ". ERROR-CODE:" + resultCode);
	}

	@Override
	public final void setFilter(boolean enable, int value) {

		// Enabling switches on both passes and then applies the cutoff; disabling switches both
		// off.
		this.filterEnabled = enable;

		if (!enable) {
			enableHighPass(false);
			enableLowPass(false);
		} else {
			enableHighPass(true);
			enableLowPass(true);
			setFilterCutoff(value);

		}
	}

	private long enableHighPass(boolean enabled) {

		long resultCode = PlayerNative.EnableHighPass(playerId, enabled);

		if (resultCode != 1) {
			AppLogger.warning("Couldn't enable high pass! error-code=" + resultCode);
		} else {
			highPassOn = enabled;
		}

		return resultCode;
	}

	private long enableLowPass(boolean enabled) {

		long resultCode = PlayerNative.EnableLowPass(playerId, enabled);

		if (resultCode != 1) {
			AppLogger.warning("Couldn't enable low pass! error-code=" + resultCode);
		} else {
			lowPassOn = enabled;
		}

		return resultCode;
	}

	@Override
	public final void setFilterCutoff(int value) {

		// Loops only while enabling the missing passes: once both high pass and low pass report
		// on, the cutoff is set and the method returns. If an enable call fails, it returns
		// without setting the cutoff.
		while (!modelOff) {

			if (!filterEnabled) {
				return;
			}

			// When resonance is not enabled, both resonance values are zeroed before the cutoff
			// changes.
			if (!resonanceEnabled) {
				applyResonance(0);
				applyHighPassResonance(0);
			}

			// 0 - 100
			int filterValue = value / 50;

			// Filter is turned off here
			if (filterValue == 100) {
				enableHighPass(false);
				enableLowPass(false);
				return;
			}

			// Filter is turned on
			if (highPassOn && lowPassOn) {
				// Below the midpoint, the low-pass cutoff grows with the square: value 2500 gives
				// 50, and 50 squared is 2500.
				if (filterValue < 100) {
					int parabelValue = (int) Math.pow(filterValue, 2);
					PlayerNative.SetCutOff(playerId, parabelValue);
				} else {
					// Above the midpoint the value is mirrored: value 7500 gives 150, then 50, and
					// (50 - 100)^2 * 0.5 = 1250. Value 10000 gives 5000.
					filterValue = 200 - filterValue;
					int parabelValue = (int) (Math.pow(filterValue - 100, 2) * 0.5);
					PlayerNative.SetHighPassCutOff(playerId, parabelValue);
				}
				return;
			} else {
				// enable the missing passes, then set the cutoff on the next pass
				if (!highPassOn) {
					enableHighPass(true);
				}

				if (!lowPassOn) {
					enableLowPass(true);
				}
				if (!highPassOn || !lowPassOn) {
					return;
				}
			}
		}
	}

	private void applyHighPassResonance(int value) {

		if (modelOff) {
			return;
		}

		long resultCode = PlayerNative.SetHighPassResonance(playerId, value);

		AppLogger.fine("setHighPassResonance=" + value + ". ERROR-CODE:" + resultCode);
	}

	@Override
	public final void setEcho(boolean enabled, double fLevel, double fDelay, double fWet, double fDry, boolean bPingPong) {

		if (modelOff) {
			return;
		}

		// Builds a SetEcho command string with the parameters in declaration order.
		StringBuffer sb = new StringBuffer();
		sb.append("SetEcho(");
		sb.append(playerId);
		sb.append(",");
		sb.append(enabled);
		sb.append(",");
		sb.append(fLevel);
		sb.append(",");
		sb.append(fDelay);
		sb.append(",");
		sb.append(fWet);
		sb.append(",");
		sb.append(fDry);
		sb.append(",");
		sb.append(bPingPong);
		sb.append(")");

		PlayerNative.Command(sb.toString());
	}

	@Override
	public final void setFlanger(boolean enabled, int level) {
		// The enabled flag is cached first, because setFlangerValue sends it with every value.
		flangerEnabled = enabled;
		setFlangerValue(level);
	}

	@Override
	public final void setFlangerValue(int value) {

		if (modelOff) {
			return;
		}

		long resultCode;
		// The LFO frequency is value / 10000, so 5000 gives 0.5. Level, delay and feedback are
		// fixed.
		float fLFOFreq = (float) value / 10000f;

		float fLevel = 1f;

		float fDelay = 0.91f;
		float fFeedback = 0.44f;

		resultCode = PlayerNative.SetFlanger(playerId, flangerEnabled, fLevel, fLFOFreq, fDelay, fFeedback);

		AppLogger.fine("flanger-value =" + value + ". ERROR-CODE:" + resultCode);
	}

	@Override
	public final void setGain(int gain) {

		long resultCode;

		if (!modelOff) {
			if ((resultCode = PlayerNative.SetGain(this.playerId, gain)) == 1) {
				AppLogger.info("Player " + this.playerId + ": set gain =" + gain + " -> " + resultCode);
			} else {
				AppLogger.warning("Player " + this.playerId + ": Couldn't set gain =" + gain + " -> Error-Code=" + resultCode);
			}
		}
	}

	@Override
	public final void setPan(int percent) {

		if (modelOff) {
			return;
		}

		long resultCode;

		// Both success and failure are logged at info or warning level; nothing is returned.
		if ((resultCode = PlayerNative.SetPan(this.playerId, percent)) == 1) {
			AppLogger.info("Player " + this.playerId + ": set pan =" + percent);
		} else {
			AppLogger.warning("Player " + this.playerId + ": Couldn't set pan =" + percent + " -> Error-Code=" + resultCode);
		}
	}

	@Override
	public final void setPitchShift(double pitchShiftInPercent) {

		if (modelOff) {
			return;
		}

		System.out.println("pitchShiftInPercent = " + pitchShiftInPercent);

		float pitchShiftValue;

		// At 100 and above the factor is percent / 100, so 150 gives 1.5. Below 100 it is percent
		// / 200 + 0.5, so 50 gives 0.75 and 0 gives 0.5. Both formulas meet at 1.0 for 100.
		if (pitchShiftInPercent >= 100.0) {
			pitchShiftValue = (float) pitchShiftInPercent / 100f;
		} else {
			pitchShiftValue = (float) (pitchShiftInPercent / 2.0 / 100.0) + 0.5f;
		}

		System.out.println("pitchShiftValue = " + pitchShiftValue);

		long resultCode;

		if (isSuccess(resultCode = PlayerNative.SetPitchShifter(playerId, pitchShiftValue))) {
			AppLogger.finest("Player " + this.playerId + ": shift pitch to  " + pitchShiftInPercent + "% (" + pitchShiftValue + ")");
		} else {
			AppLogger.warning("Player " + this.playerId + ": Couldn't shift pitch to " + pitchShiftInPercent + "% (" + pitchShiftValue + ") -> ERROR-CODE: " + resultCode);
		}
	}

	@Override
	public final void setResonance(boolean enabled, int value) {

		resonanceEnabled = enabled;

		// Disabling sends 0 through SetResonance; enabling applies the amount through
		// setResonanceAmount.
		if (!enabled) {
			applyResonance(0);
		} else {
			setResonanceAmount(value);
		}
	}

	@Override
	public final void setResonanceAmount(int value) {

		if (modelOff) {
			return;
		}

		// The amount is cached even while disabled, and it is sent when resonance is enabled
		// later.
		resonanceAmount = value;

		if (!resonanceEnabled) {
			return;
		}

		// resonance between 0 and 100
		int resonance = resonanceAmount / 50;

		// value / 50 gives 0 to 100, then squared and scaled by 0.25: 5000 gives 2500 and 2000
		// gives 400. The same value goes to both resonances.
		int parabelValue = (int) (Math.pow(resonance, 2) * 0.25);

		applyResonance(parabelValue);
		applyHighPassResonance(parabelValue);
	}

	@Override
	public final void setTimeStretch(double percent) {

		if (modelOff) {
			return;
		}

		long result;

		// The engine value is 10000 - percent * 50, so 100 gives 5000 and 0 gives 10000.
		int soundtouchValue = 10000 - (int) (percent * 50);

		// Code -17 is tolerated without a warning, just like 1.
		if ((result = PlayerNative.SetTimeStretcher(playerId, soundtouchValue)) != 1 && result != -17) {
			AppLogger.warning("Error while setting time stretching...error-code=" + result);
		}
	}

	@Override
	public final long unload() {

		if (modelOff) {
			return 1;
		}

		long resultCode;

		// File, time and length are cleared only when the engine confirms the unload.
		if ((resultCode = PlayerNative.Unload(this.playerId)) != 1) {
			AppLogger.info("Couldn't unload song " + this.currentFile + " => error-code: " + resultCode);
		} else {
			AppLogger.info("Unload track " + this.currentFile);
			this.currentFile = null;
			setCurrentTime(0);
			this.songLength = 0;
		}
		return resultCode;
	}

	public static int verifyLicenseKey(final String key, final String userName) {

		try {
			// The key and user name are sent as bytes in the platform default charset. -9 is
			// returned when the native library is missing.
			return (int) PlayerNative.SKF(key.getBytes(), userName.getBytes());
		} catch (UnsatisfiedLinkError err) {
			return -9;
		}
	}

	public static int verifyTrialKey(final String key, final String userName) {
		try {
			// Same contract as verifyLicenseKey, including -9 when the native library is missing.
			return (int) PlayerNative.TKF(key.getBytes(), userName.getBytes());
		} catch (UnsatisfiedLinkError err) {
			return -9;
		}
	}

	public static long initAudio() {

		long result = 1;

		if (modelOff) {
			return result;
		}

		// Runs only once per engine lifetime. When the engine is already initialized, 1 is
		// returned and nothing is configured.
		if (!PlayerNative.isInitialized()) {

			long resultCode;

			SystemPreferences prefs = SystemPreferences.getInstance();

			// Buffer sizes must be set before the engine is initialized. A failure is logged but
			// does not stop initialization.
			if ((resultCode = PlayerNative.SetBufferSizes(prefs.getAudioStreamBufferSize(), prefs.getAudioDSPBufferSize(), prefs.getAudioDSPBufferCount())) == 1) {
				AppLogger.info("Setting buffer sizes to: " + prefs.getAudioStreamBufferSize() + "," + prefs.getAudioDSPBufferSize() + "," + prefs.getAudioDSPBufferCount());
			} else {
				AppLogger.warning("Couldn't set buffer sizes. error-code=" + resultCode
						+ ". values=" + prefs.getAudioStreamBufferSize() + "," + prefs.getAudioDSPBufferSize() + "," + prefs.getAudioDSPBufferCount());
			}

			int soundSystem = SystemPreferences.getInstance().getAudioSoundSystem();
			// Without feature 18 and off Linux, sound system 1 is forced and saved back to the
			// preferences.
			if (!isFeatureAvailable(18) && !OsDetector.isLinux()) {
				soundSystem = 1;
				SystemPreferences.getInstance().setAudioSoundSystem(1);
			}

			AppLogger.info("Initializing audio engine with soundsystem " + soundSystem);

			if ((result = PlayerNative.initAudioEngine(soundSystem)) == 1) {
				AppLogger.info("AudioEngine successfully initialized");
				String soundcards = PlayerNative.GetSoundcards();
				AppLogger.info("Soundcards=" + soundcards);
			} else {
				AppLogger.warning("AudioEngine couldn't be initialized. error-code=" + result);
			}
		}

		return result;
	}

	@Override
	public final void setVolumeMonitor(int volume) {

		if (!modelOff) {
			long resultCode = PlayerNative.SetVolumeMonitor(this.playerId, volume);

			AppLogger.fine("Player " + this.playerId + ": " + "SetVolumeMonitor=" + volume + ". " + "ERROR-CODE=" + resultCode);
		}
	}

	@Override
	public final double getBpm() {

		double resultBpm;

		if (!modelOff) {
			PlayerNative.GetBPM(this.playerId, this.bpmOutBuffer, 1);

			resultBpm = this.bpmOutBuffer.get(0);

			// With bpmRange 0, the value is folded into the 70 to 165 band by halving or doubling:
			// 180 becomes 90 and 60 becomes 120. Zero is excluded because doubling it never
			// reaches 70.
			if (resultBpm != 0 && bpmRange == 0) {
				while (resultBpm > 165) {
					resultBpm /= 2;
				}

				while (resultBpm < 70) {
					resultBpm *= 2;
				}
			}
			return resultBpm;
		} else {
			return -1;
		}
	}

	@Override
	public final void setMainSoundcard(int soundcard) {
		// setMainSoundcard and setMonitorSoundcard take effect at the next loadPath, which may
		// still clamp them.
		mainSoundcard = soundcard;
	}

	@Override
	public final void setMonitorSoundcard(int soundcard) {
		monitorSoundcard = soundcard;
	}

	@Override
	public final void seekToPercent(float percent) {

		if (modelOff) {
			return;
		}

		// Converts a percentage of the cached length to milliseconds: 25 percent of 200000 gives
		// 50000.
		setTime((int) (percent * getLength() / 100.0));
	}

	public static IntBuffer getMasterLevels() {
		if (!modelOff) {
			// The engine writes the two master levels into the shared static buffer, which is
			// returned to every caller.
			PlayerNative.GetMasterLevels(masterLevelsBuffer, 2);
		}

		return masterLevelsBuffer;
	}
}
