/*
 * Drives the two player decks of the fully started main window through loading, transport, pitch,
 * loops, tracks mode and silence detection. The class fixture starts the window once through
 * build() and keeps its two decks. Before each test, settings() sets the licence level again and
 * clears the preference node, so behaviour that depends on preferences starts from the same
 * settings. Test audio is silent WAV written by wav() into a temporary folder. load() runs the
 * real loader and blocks until both its result and the event-thread work it queues are done, and
 * widget clicks and checks run on the event thread through edt().
 */
package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solvato.preferences.SystemPreferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import model.PlayerNative;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlayerDeckTest {

	/**
	 * The rule creates the folder before the class's first test and deletes it after the last, so
	 * every WAV written here shares one folder.
	 */
	@ClassRule
	public static final TemporaryFolder dir = new TemporaryFolder();
	/**
	 * Package node of SystemPreferences, written directly so tests can switch deck behaviour
	 * without the setup dialog; the deck reads the same keys, as the tracks-mode test shows.
	 */
	static final Preferences prefs = Preferences.userNodeForPackage(SystemPreferences.class);
	/**
	 * Static, so the window is started once and shared by every test in the class.
	 */
	private static CoreContext decks;
	private static PlayerDeck deck1, deck2;

	/**
	 * The main window as it stands after a good key (decks and mixer as MainPanel.buildUI adds
	 * them), then started as SplashScreen goes on.
	 */
	static synchronized CoreContext build() throws Exception {
		// Starts lazily under the class lock. The licence level must be set before
		// AfterLicence.start(), and later calls return the same context without starting again.
		if (decks == null) {
			PlayerNative.setLicenceForTest(3);
			AfterLicence.start();
			decks = CoreContext.getInstance();
		}
		return decks;
	}

	private static File wav(String name, int millis) throws IOException {
		return wav(dir.getRoot(), name, millis);
	}

	static File wav(File folder, String name, int millis) throws IOException {
		File file = new File(folder, name);
		// 8000 Hz, 16-bit, mono, signed, little-endian PCM, so one frame is two bytes and 8 frames
		// make one millisecond.
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		// For 3000 ms this gives 24000 frames, written as 48000 zero bytes: three seconds of
		// silence, which the deck shows as a length of 00:03.
		int frames = 8 * millis;
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames * 2]), format, frames),
				AudioFileFormat.Type.WAVE, file);
		return file;
	}

	/** Loads as the deck does and waits until the loader's work on the event thread is done. */
	static boolean load(PlayerDeck deck, File file) throws Exception {
		TrackLoader loader = new TrackLoader(deck, new Track(file));
		// Counted down by the loader's "task_done" property event, which is only awaited after a
		// successful load.
		final CountDownLatch done = new CountDownLatch(1);
		loader.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("task_done")) done.countDown();
			}
		});
		loader.execute();
		// get() blocks until the loader's background work ends and returns its boolean; a refused
		// or failed load returns false without waiting for task_done.
		boolean loaded = (Boolean) loader.get();
		// Waits at most five seconds for the event.
		if (loaded) done.await(5, TimeUnit.SECONDS);
		// Drains what the loader queued on the event thread, so labels and play state are settled
		// before callers assert.
		edt(null);
		return loaded;
	}

	static void edt(Runnable r) throws Exception {
		// invokeAndWait with an empty Runnable returns only after every event queued before it has
		// run; it must not be called from the event thread itself.
		SwingUtilities.invokeAndWait(r == null ? new Runnable() { public void run() {} } : r);
	}

	@BeforeClass
	public static void start() throws Exception {
		build();
		deck1 = decks.firstPlayer;
		deck2 = decks.secondPlayer;
	}

	/**
	 * Runs before each test and restores licence level 3, which the silence test raises. Turning
	 * sp.confirm_interrupt off keeps a load onto a playing deck from opening a question that
	 * nothing would answer.
	 */
	@Before
	public void settings() throws Exception {
		PlayerNative.setLicenceForTest(3);
		prefs.clear();
		prefs.putBoolean("sp.confirm_interrupt", false);
	}

	@Test
	public void loadShowsTitleAndLengthAndAsksBeforeInterrupting() throws Exception {
		// The 3000 ms and 2000 ms files give lengths of 00:03 and 00:02 in the time labels.
		assertTrue(load(deck1, wav("one.wav", 3000)));
		assertTrue(load(deck2, wav("two.wav", 2000)));
		assertEquals("one.wav", deck1.getCurrentSong().getFile().getName());
		assertTrue(deck1.timeLabel.getText(), deck1.timeLabel.getText().endsWith("/ 00:03"));
		assertTrue(deck2.timeLabel.getText().endsWith("/ 00:02"));
		assertEquals("two.wav", deck2.titleLabel.getText());
		// the loader presses play once the track is in
		assertTrue(deck1.isPlaying());

		// loading onto the playing deck asks first; closing the question keeps the old track
		prefs.putBoolean("sp.confirm_interrupt", true);
		final File other = wav("other.wav", 1000);
		// Not started through load(), because the question holds the loader until it is answered;
		// AfterLicence.answer closes it with NO and must find it open.
		final TrackLoader loader = new TrackLoader(deck1, new Track(other));
		loader.execute();
		assertNotNull(AfterLicence.answer(JOptionPane.NO_OPTION));
		// Declining leaves the loader's result false and keeps one.wav on deck1.
		assertFalse((Boolean) loader.get());
		assertEquals("one.wav", deck1.getCurrentSong().getFile().getName());
		// with "load only if stopped" the playing deck refuses
		prefs.putBoolean("sp.load_only_stopped", true);
		// confirm_interrupt is still on, yet no question is answered here, so the refusal must
		// come before any question, or get() would never return.
		assertFalse(load(deck1, other));

		// without the preferences it loads at once; a missing file is refused with a message
		prefs.clear();
		prefs.putBoolean("sp.confirm_interrupt", false);
		assertTrue(load(deck1, other));
		assertEquals("other.wav", deck1.getCurrentSong().getFile().getName());
		// A file that was never written. The loader returns false and shows a message naming the
		// file, which answer(OK_OPTION) closes and returns; the deck ends with no file and no
		// current song, so other.wav is unloaded as well.
		TrackLoader missing = new TrackLoader(deck1, new Track(new File(dir.getRoot(), "missing.wav")));
		missing.execute();
		assertFalse((Boolean) missing.get());
		assertTrue(AfterLicence.answer(JOptionPane.OK_OPTION).contains("missing.wav"));
		assertEquals(null, deck1.soundPlayer.getFile());
		assertEquals(null, deck1.getCurrentSong());
	}

	@Test
	public void playPauseCueStopAndSeek() throws Exception {
		// The load starts playback, so the first play click below pauses.
		load(deck2, wav("transport.wav", 5000));
		edt(new Runnable() {
			public void run() {
				ControlSet c = deck2.controlSet;
				assertTrue(deck2.isPlaying());
				assertTrue(c.playLed.isSelected());
				c.playButton.doClick(0);
				assertFalse(deck2.isPlaying());
				assertFalse(c.playLed.isSelected());
				assertTrue(c.cueLed.isSelected());
				// A seek while paused followed by cue stores 1200 ms as the cue point that the
				// later cue click returns to.
				PlayerDeck.seekTo(deck2, 1200);
				c.cueButton.doClick(0);
				c.playButton.doClick(0);
				assertTrue(c.playLed.isSelected());
				PlayerDeck.seekTo(deck2, 3000);
				// Cue while playing at 3000 ms jumps back to the 1200 ms cue point and stops.
				c.cueButton.doClick(0);
				assertFalse(deck2.isPlaying());
				assertEquals(1200, deck2.soundPlayer.getPosition());
				// 1200 ms is shown as 00:01 because seconds are truncated; the 5000 ms file shows
				// as 00:05.
				assertEquals("00:01 / 00:05", deck2.timeLabel.getText());
				c.playButton.doClick(0);
				// Unlike pause, stop also rewinds to 0.
				c.stopButton.doClick(0);
				assertFalse(deck2.isPlaying());
				assertEquals(0, deck2.soundPlayer.getPosition());
			}
		});
	}

	@Test
	public void pitchAndPitchConfigPopup() throws Exception {
		load(deck1, wav("pitch.wav", 2000));
		edt(new Runnable() {
			public void run() {
				// Each step moves the frequency pitch by 5 from 5000: one up gives 5005, then two
				// down give 4995, labelled -0.1 %.
				deck1.pitchUp();
				assertEquals(5005, PlayerNative.valueForTest(1, "SetFrequencyPitch"));
				deck1.pitchDown();
				deck1.pitchDown();
				assertEquals(4995, PlayerNative.valueForTest(1, "SetFrequencyPitch"));
				assertEquals("-0.1 %", deck1.controlSet.pitchLabel.getText());
				// The popup's items are reached by index, so their order in the menu is part of
				// what these clicks rely on.
				DeckController popup = DeckController.getInstance(1);
				((JMenuItem) popup.getComponent(2)).doClick(0);
				// Item 2 narrows the slider to a maximum of 64, and a larger value is clamped to
				// 64; item 3 widens it back to 100.
				assertEquals(64, deck1.controlSet.pitchSlider.getMaximum());
				deck1.controlSet.pitchSlider.setValue(100);
				assertEquals(64, deck1.controlSet.pitchSlider.getValue());
				((JMenuItem) popup.getComponent(3)).doClick(0);
				assertEquals(100, deck1.controlSet.pitchSlider.getMaximum());
				// keylock: the pitch goes to the tempo, the frequency stays at 100 %
				((JMenuItem) popup.getComponent(0)).doClick(0);
				assertEquals(5000, PlayerNative.valueForTest(1, "SetFrequencyPitch"));
				// 10000 - (int) (106.4 * 50) = 10000 - 5320 = 4680 is the expected time-stretch
				// value.
				assertEquals(10000 - (int) (106.4 * 50), PlayerNative.valueForTest(1, "SetTimeStretcher"));
				((JMenuItem) popup.getComponent(0)).doClick(0);
				// Item 0 clicked again turns keylock off; the reset then brings both values back
				// to 5000.
				deck1.resetPitch();
				assertEquals(5000, PlayerNative.valueForTest(1, "SetFrequencyPitch"));
				assertEquals(5000, PlayerNative.valueForTest(1, "SetTimeStretcher"));
			}
		});
	}

	@Test
	public void loopRangeSavedOnTrackAndPlayedFromMenu() throws Exception {
		load(deck2, wav("loop.wav", 4000));
		edt(new Runnable() {
			public void run() {
				ControlSet c = deck2.controlSet;
				// The load started playback, so this click pauses before the loop points are set.
				c.playButton.doClick(0);
				PlayerDeck.seekTo(deck2, 500);
				c.loopInButton.doClick(0);
				PlayerDeck.seekTo(deck2, 1500);
				c.loopOutButton.doClick(0);
				assertTrue(c.loopButton.isSelected());
				((JMenu) c.loopMenu.getComponent(1)).getItem(0).doClick(0);
				// Item 0 of the loop menu's second submenu stores the loop as range 0 of the
				// track: [500, 1500].
				assertEquals(500, deck2.getCurrentSong().getRange(0)[0]);
				assertEquals(1500, deck2.getCurrentSong().getRange(0)[1]);
				c.loopButton.doClick(0);
				assertFalse(c.loopButton.isSelected());
				// With looping off and the playhead past the range, only the menu can bring the
				// loop back.
				PlayerDeck.seekTo(deck2, 3000);
				((JMenu) c.loopMenu.getComponent(0)).getItem(0).doClick(0);
				assertTrue(c.loopButton.isSelected());
				assertTrue(deck2.isPlaying());
				// Item 0 of the first submenu turns looping on, plays and jumps to the stored
				// start; the 100 ms tolerance allows for playback moving on.
				assertEquals(500, deck2.soundPlayer.getPosition(), 100);
			}
		});
	}

	@Test
	public void tracksModeAndSilenceSkipFollowPreferences() throws Exception {
		// The per-deck key ends in .1 for deck1; reset() reads it into the toggle button.
		prefs.putBoolean("sp.tracks_mode.1", true);
		edt(new Runnable() { public void run() { deck1.reset(); } });
		assertTrue(deck1.tracksModeButton.isSelected());
		edt(new Runnable() { public void run() { deck1.tracksModeButton.doClick(0); } });
		// The click writes the preference, so it reads false; the next click turns tracks mode on
		// again for the steps below.
		assertFalse(SystemPreferences.getInstance().sp_isTracksModeOn(1));
		edt(new Runnable() { public void run() { deck1.tracksModeButton.doClick(0); } });
		// Vector is synchronized; the listener fills these lists while the polling loops below
		// read them.
		final List<Integer> events = new Vector<Integer>();
		final List<Object> loaded = new Vector<Object>();
		PlayerStateListener listener = new PlayerStateListener() {
			public void playerStateChanged(DeckEvent e) {
				// Events from deck2's controls record their type, and type-0 events from other
				// controls record their data, which is compared with the queued Track.
				if (e.controlSet == deck2.controlSet) events.add(e.type);
				else if (e.type == 0) loaded.add(e.data);
			}
		};
		PlayerStateBroadcaster.getInstance().addListener(listener);
		// in tracks mode the next track of the deck's list loads when one ends
		Track next = new Track(wav("next.wav", 2000));
		// Queued in deck1's own list, so it should load when the one-second short.wav ends.
		deck1.trackList.add(next);
		load(deck1, wav("short.wav", 1000));
		// Polls up to 100 times at 50 ms, about five seconds.
		for (int i = 0; i < 100 && !loaded.contains(next); i++) Thread.sleep(50);
		assertTrue(loaded.contains(next));
		// Tracks mode off and deck stopped, so deck1 adds no events during the silence checks.
		edt(new Runnable() { public void run() { deck1.tracksModeButton.doClick(0); deck1.stop(); } });

		// silence detection runs on load only with the preference and feature 20
		prefs.putBoolean("audio.silence_detection", true);
		load(deck2, wav("silence1.wav", 1000));
		// Without feature 20, the deck2 load yields exactly the events 13 then 0, with no 12.
		assertEquals("[13, 0]", events.toString());
		// Licence level 3 plus feature 20; settings() sets level 3 alone again before the next
		// test.
		PlayerNative.setLicenceForTest(3, 20);
		load(deck2, wav("silence2.wav", 1000));
		// About two seconds of polling for event 12.
		for (int i = 0; i < 40 && !events.contains(12); i++) Thread.sleep(50);
		// Removed before the assert, so a failure does not leave the listener registered.
		PlayerStateBroadcaster.getInstance().removeListener(listener);
		assertTrue(events.toString(), events.contains(12));
	}
}
