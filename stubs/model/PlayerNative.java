package model;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JProgressBar;

import org.jaudiotagger.audio.AudioFileIO;

/**
 * Stand-in for the native audio engine (sound device, DSP, CD drive, licence), which no registry
 * serves. It makes no sound: it keeps the state of each player, of the master section (unit 0) and
 * of each sample slot from the calls it gets and answers from that state; a file's length is read
 * with jaudiotagger, and the position of a playing unit moves with the clock. It cannot analyse
 * files (BPM, replay gain, silence), has no CD drive unless a test inserts a disc, and offers one
 * soundcard without sound.
 * Every licence key is refused; the edition is the free one with no feature unless a test sets
 * them.
 */
public final class PlayerNative {

	private static final long OK = 1, FAILED = -1, FILE_MISSING = -3, SLOT_EMPTY = -24;
	private static final int FREE_EDITION = 3;

	private static final class Unit {
		String file;
		int length, position;
		boolean playing, loop;
		long loopStart, loopEnd, startedAt;
		final Map<String, Object> values = new HashMap<String, Object>();

		int position() {
			if (playing) {
				long now = System.currentTimeMillis();
				long p = position + now - startedAt;
				long end = loopEnd > loopStart ? loopEnd : length;
				if (loop && p >= end && end > loopStart) {
					p = loopStart + (p - loopStart) % (end - loopStart);
				} else if (p >= length) {
					p = length;
					playing = false;
				}
				position = (int) p;
				startedAt = now;
			}
			return position;
		}

		long moveTo(int millis, boolean play) {
			if (file == null) {
				return FAILED;
			}
			position = Math.max(0, Math.min(millis, length));
			startedAt = System.currentTimeMillis();
			playing = play;
			return OK;
		}

		long load(String path) {
			moveTo(0, false);
			file = null;
			length = 0;
			if (!new File(path).exists()) {
				return FILE_MISSING;
			}
			length = lengthOf(path);
			if (length < 0) {
				return FAILED;
			}
			file = path;
			return OK;
		}
	}

	private static final Map<Integer, Unit> players = new HashMap<Integer, Unit>(), samples = new HashMap<Integer, Unit>();
	private static boolean initialized;
	private static int edition = FREE_EDITION;
	private static final Set<Integer> features = new HashSet<Integer>();

	private static synchronized Unit unit(Map<Integer, Unit> units, int id) {
		Unit unit = units.get(id);
		if (unit == null) {
			unit = new Unit();
			units.put(id, unit);
		}
		return unit;
	}

	private static long set(int id, String call, Object value) {
		unit(players, id).values.put(call, value);
		return OK;
	}

	private static int lengthOf(String path) {
		try {
			return (int) Math.round(AudioFileIO.read(new File(path)).getAudioHeader().getPreciseTrackLength() * 1000);
		} catch (Exception e) {
			return -1;
		}
	}

	/** For tests only: the edition code SetJava answers and the features ISFA grants. */
	public static synchronized void setLicenceForTest(int editionCode, int... featureIds) {
		edition = editionCode;
		features.clear();
		for (int featureId : featureIds) {
			features.add(featureId);
		}
	}

	/** For tests only: the last value a player (0 = master section) got through the named call. */
	public static Object valueForTest(int id, String call) {
		return unit(players, id).values.get(call);
	}

	// licence and edition

	public static long SKF(byte[] key, byte[] user) {
		return 0;
	}

	public static long TKF(byte[] key, byte[] user) {
		return 0;
	}

	public static synchronized long SetJava(String version) {
		return edition;
	}

	public static synchronized boolean ISFA(int featureId) {
		return features.contains(featureId);
	}

	public static String GD() {
		return "";
	}

	public static long DDN(String value) {
		return 0;
	}

	public static long DFN(String value) {
		return 0;
	}

	// engine

	public static boolean isInitialized() {
		return initialized;
	}

	public static long SetBufferSizes(int stream, int dsp, int dspCount) {
		return set(0, "SetBufferSizes", stream + "," + dsp + "," + dspCount);
	}

	public static long initAudioEngine(int soundSystem) {
		initialized = true;
		return set(0, "initAudioEngine", soundSystem);
	}

	public static synchronized void cleanupPlayer() {
		initialized = false;
		players.clear();
		samples.clear();
	}

	public static String GetSoundcards() {
		return "No sound device";
	}

	public static String GetVersion() {
		return "stand-in without sound";
	}

	/** Keeps the arguments of a command under its name; answers only the CD drive list. */
	public static String Command(String command) {
		int open = command.indexOf('(');
		if (open > 0 && command.endsWith(")")) {
			set(0, command.substring(0, open), command.substring(open + 1, command.length() - 1));
		}
		return command.equals("GetCDDrives()") ? cdDrive : null;
	}

	public static String GetSupportedFiles() {
		return "mp3|wav|ogg|flac|m4a|aif|wma";
	}

	public static String MixDownqueryXMLDescription() {
		return "<mixdown/>";
	}

	public static long ASIOControlPanel() {
		return FAILED;
	}

	public static long SetBufferSize(int id, int size) {
		return set(id, "SetBufferSize", size);
	}

	// playback

	public static long Load(int id, String path, int mainSoundcard, int monitorSoundcard) {
		return unit(players, id).load(path);
	}

	public static long Unload(int id) {
		unit(players, id).moveTo(0, false);
		unit(players, id).file = null;
		return OK;
	}

	public static long GetLength(int id, IntBuffer buffer, int count) {
		buffer.put(0, unit(players, id).length);
		return OK;
	}

	public static long Play(int id, boolean play) {
		Unit unit = unit(players, id);
		return unit.moveTo(unit.position(), play);
	}

	public static long Stop(int id) {
		unit(players, id).moveTo(0, false);
		return OK;
	}

	public static boolean IsPlaying(int id) {
		Unit unit = unit(players, id);
		unit.position();
		return unit.playing;
	}

	public static long GetPosition(int id, IntBuffer buffer, int count) {
		buffer.put(0, unit(players, id).position());
		return OK;
	}

	public static long SetPosition(int id, int millis) {
		Unit unit = unit(players, id);
		return unit.moveTo(millis, unit.playing);
	}

	public static long SetLoopPoints(int id, long start, long end) {
		unit(players, id).loopStart = start;
		unit(players, id).loopEnd = end;
		return OK;
	}

	public static long SetLoop(int id, boolean on, boolean flag) {
		unit(players, id).position();
		unit(players, id).loop = on;
		return OK;
	}

	/** A step is taken as 10 ms. */
	public static long FrameSearchForward(int id, int steps) {
		Unit unit = unit(players, id);
		return unit.moveTo(unit.position() + steps * 10, unit.playing);
	}

	public static long FrameSearchBackward(int id, int steps) {
		Unit unit = unit(players, id);
		return unit.moveTo(unit.position() - steps * 10, unit.playing);
	}

	public static long SetFrequencyPitch(int id, int value) {
		return set(id, "SetFrequencyPitch", value);
	}

	public static long SetTimeStretcher(int id, int value) {
		return set(id, "SetTimeStretcher", value);
	}

	public static long SetPitchShifter(int id, float factor) {
		return set(id, "SetPitchShifter", factor);
	}

	public static long SetReverse(int id, boolean reverse) {
		return set(id, "SetReverse", reverse);
	}

	public static long SetVolume(int id, int volume) {
		return set(id, "SetVolume", volume);
	}

	public static long SetVolumeMonitor(int id, int volume) {
		return set(id, "SetVolumeMonitor", volume);
	}

	public static long SetGain(int id, int gain) {
		return set(id, "SetGain", gain);
	}

	public static long SetPan(int id, int pan) {
		return set(id, "SetPan", pan);
	}

	public static long SetMute(int id, boolean mute) {
		return set(id, "SetMute", mute);
	}

	public static long SetMuteMonitor(int id, boolean mute) {
		return set(id, "SetMuteMonitor", mute);
	}

	/** No sound, so the levels stay 0. */
	public static long GetLevels(int id, IntBuffer buffer, int count) {
		return OK;
	}

	/** No analysis, so the BPM stays 0. */
	public static long GetBPM(int id, FloatBuffer buffer, int count) {
		return OK;
	}

	/** No beat is ever detected, so the listener is never called. */
	public static long addBeatCallbackListener(Object listener) {
		return OK;
	}

	// effects

	public static long SetEqHigh(int id, int level) {
		return set(id, "SetEqHigh", level);
	}

	public static long SetEqMid(int id, int level) {
		return set(id, "SetEqMid", level);
	}

	public static long SetEqLow(int id, int level) {
		return set(id, "SetEqLow", level);
	}

	public static long EnableHighPass(int id, boolean on) {
		return set(id, "EnableHighPass", on);
	}

	public static long EnableLowPass(int id, boolean on) {
		return set(id, "EnableLowPass", on);
	}

	public static long SetCutOff(int id, int value) {
		return set(id, "SetCutOff", value);
	}

	public static long SetHighPassCutOff(int id, int value) {
		return set(id, "SetHighPassCutOff", value);
	}

	public static long SetResonance(int id, int value) {
		return set(id, "SetResonance", value);
	}

	public static long SetHighPassResonance(int id, int value) {
		return set(id, "SetHighPassResonance", value);
	}

	public static long SetFlanger(int id, boolean on, float level, float lfo, float delay, float feedback) {
		return set(id, "SetFlanger", on + "," + level + "," + lfo + "," + delay + "," + feedback);
	}

	public static synchronized long AddMasterEq(int hertz, float width) {
		Map<String, Object> master = unit(players, 0).values;
		int bands = master.containsKey("AddMasterEq") ? (Integer) master.get("AddMasterEq") : 0;
		master.put("AddMasterEq", bands + 1);
		return OK;
	}

	public static long SetMasterEq(int band, int value, boolean commit) {
		return set(0, "SetMasterEq." + band, value);
	}

	public static long SetMasterVolume(int volume) {
		return set(0, "SetMasterVolume", volume);
	}

	public static long SetMasterGain(int gain) {
		return set(0, "SetMasterGain", gain);
	}

	public static long GetMasterLevels(IntBuffer buffer, int count) {
		return OK;
	}

	// analysis

	public static long CalcSongLength(String file, IntBuffer buffer, int count) {
		if (!new File(file).exists()) {
			return FILE_MISSING;
		}
		int length = lengthOf(file);
		if (length < 0) {
			return FAILED;
		}
		buffer.put(0, length);
		return OK;
	}

	public static long CalcReplayGainUnicode(String file, FloatBuffer buffer, int count, JProgressBar bar, IntBuffer cancel) {
		return FAILED;
	}

	public static long CalcBPMUnicode(String file, FloatBuffer buffer, int count, JProgressBar bar, IntBuffer cancel, int maxSeconds, Object unused) {
		return FAILED;
	}

	public static long CalcSilenceDBUnicode(String file, IntBuffer buffer, int count, float db) {
		return FAILED;
	}

	// sampler

	public static long SetupSampler(int device) {
		return set(0, "SetupSampler", device);
	}

	public static long LoadSampleUnicode(int slot, String file) {
		return unit(samples, slot).load(file);
	}

	public static long PlaySample(int slot, boolean loop) {
		Unit unit = unit(samples, slot);
		if (unit.file == null) {
			return SLOT_EMPTY;
		}
		unit.loop = loop;
		return unit.moveTo(0, true);
	}

	public static synchronized long UnloadSample(int slot) {
		Unit unit = samples.remove(slot);
		return unit == null || unit.file == null ? SLOT_EMPTY : OK;
	}

	public static long SetSampleVolume(int slot, int volume) {
		unit(samples, slot).values.put("SetSampleVolume", volume);
		return OK;
	}

	public static long SetSamplePosition(int slot, int millis) {
		Unit unit = unit(samples, slot);
		return unit.moveTo(millis, unit.playing);
	}

	public static long SetSampleMode(int slot, boolean loop) {
		unit(samples, slot).position();
		unit(samples, slot).loop = loop;
		return OK;
	}

	public static long GetSamplePosition(int slot, IntBuffer buffer, int count) {
		Unit unit = unit(samples, slot);
		if (unit.file == null) {
			return SLOT_EMPTY;
		}
		buffer.put(0, unit.position());
		return OK;
	}

	// CD

	private static String cdDrive, cdDiscId, cdQuery;
	private static int cdTracks;

	/** A test's call: puts a disc with this table of contents into a drive (null drive: none). */
	public static void insertCd(String drive, int tracks, String discId, String query) {
		cdDrive = drive;
		cdTracks = tracks;
		cdDiscId = discId;
		cdQuery = query;
	}

	public static long GetCDInfo(byte[] drive, IntBuffer tracks, int tracksCount, ByteBuffer discId, int discIdCount, ByteBuffer cddbQuery, int cddbQueryCount) {
		if (cdDrive == null || !cdDrive.equals(new String(drive))) {
			return FAILED;
		}
		tracks.put(0, cdTracks);
		byte[] id = cdDiscId.getBytes(), query = cdQuery.getBytes();
		for (int i = 0; i < id.length; i++) {
			discId.put(i, id[i]);
		}
		for (int i = 0; i < query.length; i++) {
			cddbQuery.put(i, query[i]);
		}
		return OK;
	}
}
