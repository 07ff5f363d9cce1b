/*
 * Runs the native player wrapper against the PlayerNative engine. It covers loading, playback,
 * pause, seek and loop on deck 1, the values controls send, the master equalizer and sampler,
 * analyses, CD info and licence answers. One engine and deck1 are built once for the class from
 * generated silent files. Before each test the free licence 3 is set, and
 * masterEqualizerAndSampler raises it only for itself. Values the engine received are read back
 * through PlayerNative.valueForTest by channel and call name.
 */
package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import model.PlayerNative;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NativePlayerTest {

	@ClassRule
	public static final TemporaryFolder dir = new TemporaryFolder();

	private static NativePlayer deck1;
	private static File wav, mp3;

	/** The engine and the decks as SplashScreen.checkLicense and MainPanel build them. */
	@BeforeClass
	public static void startEngine() throws IOException {
		wav = wav("track.wav", 3000);
		mp3 = mp3("track.mp3", 100);
		// initAudio must answer 1 before the decks are created; AudioEngine gets deck1 as its
		// first player and a deck 2 as its second.
		assertEquals(1, NativePlayer.initAudio());
		deck1 = new NativePlayer(1);
		AudioEngine.getInstance().setPlayers(deck1, new NativePlayer(2));
		AudioEngine.getInstance().init();
	}

	@Before
	public void freeEdition() {
		PlayerNative.setLicenceForTest(3);
	}

	/**
	 * Writes millis of silence as signed 16-bit mono little-endian PCM at 44.1 kHz: 3000 ms gives
	 * 44100 × 3000 / 1000 = 132300 frames of 2 zero bytes, 264600 bytes.
	 */
	private static File wav(String name, int millis) throws IOException {
		File file = new File(dir.getRoot(), name);
		AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
		int frames = 44100 * millis / 1000;
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames * 2]), format, frames),
				AudioFileFormat.Type.WAVE, file);
		return file;
	}

	/** Silent MPEG-1 layer III frames: 128 kbit/s, 44.1 kHz, 1152 samples and 417 bytes each. */
	private static File mp3(String name, int frameCount) throws IOException {
		File file = new File(dir.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		// Each frame is 417 bytes with only the first three set and the rest zero, written
		// frameCount times.
		for (int i = 0; i < frameCount; i++) {
			byte[] frame = new byte[417];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			out.write(frame);
		}
		out.close();
		return file;
	}

	@Test
	public void deckLoadsPlaysPausesSeeksLoopsAndStops() throws Exception {
		assertEquals(1, deck1.loadFile(mp3));
		// 100 frames × 1152 samples / 44100 Hz is about 2612 ms; the assertion accepts 30 ms
		// either way.
		assertEquals(2612, deck1.getLength(), 30);

		assertEquals(1, deck1.loadFile(wav));
		assertEquals(3000, deck1.getLength());
		assertEquals(1, deck1.play());
		Thread.sleep(200);
		// After 200 ms of play at least 150 ms must have passed, leaving 50 ms for start-up.
		assertTrue(deck1.isPlaying());
		assertTrue(AudioEngine.getInstance().getPlayers().get(0).isActive());
		assertTrue(deck1.getPosition() >= 150);

		deck1.togglePause();
		assertTrue(deck1.isPaused());
		assertFalse(deck1.isPlaying());
		long paused = deck1.getPosition();
		Thread.sleep(100);
		// The paused position must not move over 100 ms.
		assertEquals(paused, deck1.getPosition());

		deck1.seekToPercent(50);
		// Half of the 3000 ms track is 1500 ms.
		assertEquals(1500, deck1.getPosition());
		assertEquals(50, deck1.getPercentPosition(), 0.01);

		deck1.setLoopPoints(1000, 1200);
		deck1.setLoop(true, false);
		assertEquals(1000, deck1.getLoopStart());
		// From 1150 the loop end at 1200 is 50 ms away, so after 300 ms of play the position must
		// have wrapped back into 1000 to 1200.
		deck1.setTime(1150);
		deck1.togglePause();
		Thread.sleep(300);
		long looped = deck1.getPosition();
		assertTrue(String.valueOf(looped), looped >= 1000 && looped < 1200);
		assertTrue(deck1.isPlaying());
		deck1.setLoop(false, false);

		deck1.stop();
		assertFalse(deck1.isPlaying());
		// Stopping rewinds to 0 as well as ending playback.
		assertEquals(0, deck1.getPosition());

		assertEquals(1, deck1.unload());
		assertNull(deck1.getFile());

		// the engine's "file missing" answer leaves the deck empty
		assertEquals(-3, deck1.loadPath(new File(dir.getRoot(), "gone.mp3").getPath()));
		assertNull(deck1.getFilePath());
		assertEquals(0, deck1.getLength());
	}

	@Test
	public void controlsReachTheEngineWithTheComputedValues() {
		deck1.loadFile(wav);
		deck1.setPitch(100);
		assertEquals(5000, PlayerNative.valueForTest(1, "SetFrequencyPitch"));
		deck1.increasePitch(4.5);
		// 5225 is 5000 × 1.045, the 5000 sent above raised by 4.5 percent.
		assertEquals(5225, PlayerNative.valueForTest(1, "SetFrequencyPitch"));
		deck1.setTimeStretch(100);
		assertEquals(5000, PlayerNative.valueForTest(1, "SetTimeStretcher"));
		deck1.setPitchShift(50);
		assertEquals(0.75f, PlayerNative.valueForTest(1, "SetPitchShifter"));
		deck1.setPitchShift(150);
		assertEquals(1.5f, PlayerNative.valueForTest(1, "SetPitchShifter"));

		// the kill sends 0 and keeps the level set meanwhile for when it is released
		deck1.setEqHigh(7000);
		assertEquals(7000, PlayerNative.valueForTest(1, "SetEqHigh"));
		deck1.setEqHighEnabled(true);
		deck1.setEqHigh(6000);
		assertEquals(0, PlayerNative.valueForTest(1, "SetEqHigh"));
		deck1.setEqHighEnabled(false);
		assertEquals(6000, PlayerNative.valueForTest(1, "SetEqHigh"));
		deck1.setEqLow(3000);
		deck1.setEqMid(4000);
		assertEquals(3000, PlayerNative.valueForTest(1, "SetEqLow"));
		assertEquals(4000, PlayerNative.valueForTest(1, "SetEqMid"));

		// below the centre the low pass cutoff, above it the high pass cutoff
		deck1.setFilter(true, 4000);
		assertEquals(true, PlayerNative.valueForTest(1, "EnableHighPass"));
		assertEquals(6400, PlayerNative.valueForTest(1, "SetCutOff"));
		deck1.setFilterCutoff(7500);
		assertEquals(1250, PlayerNative.valueForTest(1, "SetHighPassCutOff"));
		deck1.setFilter(false, 0);
		assertEquals(false, PlayerNative.valueForTest(1, "EnableLowPass"));

		deck1.setFlanger(true, 5000);
		assertEquals("true,1.0,0.5,0.91,0.44", PlayerNative.valueForTest(1, "SetFlanger"));
		deck1.setResonance(true, 5000);
		assertEquals(2500, PlayerNative.valueForTest(1, "SetResonance"));
		assertEquals(2500, PlayerNative.valueForTest(1, "SetHighPassResonance"));
		// The echo is set through AudioEngine's first player, which is deck1, and its call is read
		// back on channel 0.
		AudioEngine.getInstance().getPlayers().get(0).setEcho(true, 0.5, 0.25, 0.75, 1.0, false);
		assertEquals("1,true,0.5,0.25,0.75,1.0,false", PlayerNative.valueForTest(0, "SetEcho"));

		deck1.setGain(120);
		deck1.setPan(-50);
		deck1.setVolume(80);
		deck1.setMute(true);
		assertEquals(120, PlayerNative.valueForTest(1, "SetGain"));
		assertEquals(-50, PlayerNative.valueForTest(1, "SetPan"));
		assertEquals(80, PlayerNative.valueForTest(1, "SetVolume"));
		assertEquals(true, PlayerNative.valueForTest(1, "SetMute"));
	}

	@Test
	public void masterEqualizerAndSampler() throws Exception {
		PlayerNative.setLicenceForTest(2, 11, 19);
		// AddMasterEq calls made before initModel, null when there were none, are subtracted so
		// only the 31 bands added now are counted.
		Object bands = PlayerNative.valueForTest(0, "AddMasterEq");
		AudioEngine.initModel();
		assertEquals(31, (Integer) PlayerNative.valueForTest(0, "AddMasterEq") - (bands == null ? 0 : (Integer) bands));
		assertEquals(5000, PlayerNative.valueForTest(0, "SetMasterEq.30"));
		assertEquals(1, NativePlayer.setMasterEq(4, 7000, true));
		assertEquals(7000, PlayerNative.valueForTest(0, "SetMasterEq.4"));

		File sample = wav("sample.wav", 300);
		assertEquals(1, NativePlayer.setupSampler(0));
		assertEquals(1, NativePlayer.loadSample(1, sample.getPath()));
		assertEquals(1, NativePlayer.playSample(1, true));
		Thread.sleep(400);
		// After 400 ms, longer than the 300 ms sample, the position reported still lies inside the
		// sample.
		float position = NativePlayer.getSamplePosition(1);
		assertTrue(String.valueOf(position), position > 0 && position < 300);
		assertEquals(1, NativePlayer.unloadSample(1));
		// A second unload of the now empty slot answers -24, and its position is -1.
		assertEquals(-24, NativePlayer.unloadSample(1));
		assertEquals(-1, NativePlayer.getSamplePosition(1), 0);
		// A missing file answers -3, as it does for a deck.
		assertEquals(-3, NativePlayer.loadSample(2, new File(dir.getRoot(), "gone.wav").getPath()));
	}

	@Test
	public void analysesAndCdAnswerAsAnEngineThatCannot() {
		// The length computed from the file matches the 3000 ms written.
		assertEquals(3000, NativePlayer.calcSongLength(wav.getPath()));
		assertEquals(-1, NativePlayer.calcSilence(wav.getPath(), -80).get(1));
		assertEquals(-1, NativePlayer.calcBpm(wav.getPath(), null, null), 0);
		assertEquals(0, NativePlayer.calcReplayGain(wav.getPath(), null, null), 0);
		assertNull(deck1.readCdInfo("/dev/sr0"));
	}

	@Test
	public void licenceRefusesEveryKey() {
		for (String key : new String[] {"", "0", "ABCD-1234-EFGH-5678"}) {
			assertFalse(NativePlayer.verifyLicenseKey(key, "user") == 1);
			assertFalse(NativePlayer.verifyTrialKey(key, "user") == 1);
		}
		assertEquals("DeckMaster Free", NativePlayer.getProductName());
		// None of the product tiers is reported, and feature 9 is unavailable under licence 3 from
		// the @Before method.
		assertFalse(NativePlayer.isProfessional() || NativePlayer.isProfessionalDemo() || NativePlayer.isBasic());
		assertFalse(NativePlayer.isFeatureAvailable(9));
	}
}
