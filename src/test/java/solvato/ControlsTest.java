/*
 * Drives the running application through keyboard shortcuts and MIDI messages and checks the
 * decks, mixer, effects, sample pads and key mapping files. Class setup turns on a preference,
 * starts the application through MasterEffectsTest.start, loads the default key map, and loads a
 * five-second silent WAV onto each deck. It then waits until both play. Key events go through
 * SwingUtilities.processKeyBindings on the registry's root component, on the event thread. The two
 * decks are shared by all tests, so a test that needs a deck stopped pauses it first.
 */
package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.sound.midi.ShortMessage;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import model.PlayerNative;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ControlsTest {

	@ClassRule
	public static final TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Shared by every test in the class; one test's play state carries into the next.
	 */
	private static PlayerDeck deck1, deck2;

	@BeforeClass
	public static void build() throws Exception {
		// the 2.5 layout, which shows the pads
		PlayerDeckTest.prefs.putBoolean("g.um25", true);
		MasterEffectsTest.start();
		// The key map has to be in place before the decks load, so the shortcuts used below work.
		defaultKeys();
		deck1 = CoreContext.getInstance().firstPlayer;
		deck2 = CoreContext.getInstance().secondPlayer;
		deck1.loadTrack(new Track(wav("one.wav", 5000)));
		deck2.loadTrack(new Track(wav("two.wav", 5000)));
		// a loaded track starts playing
		for (int i = 0; i < 500 && !(deck1.isPlaying() && deck2.isPlaying()); i++) Thread.sleep(20);
		// An empty task run through the event thread, so events queued before it are handled
		// first.
		edt(null);
	}

	@AfterClass
	public static void freeEdition() throws Exception {
		PlayerNative.setLicenceForTest(3);
		// Removing the key and flushing writes the removal to the preferences store, so it does
		// not last into later runs.
		PlayerDeckTest.prefs.remove("g.um25");
		PlayerDeckTest.prefs.flush();
	}

	/** The default key mapping, whatever an earlier test or run left. */
	private static void defaultKeys() throws Exception {
		final ShortcutRegistry registry = ShortcutRegistry.getInstance();
		registry.keyMapping = new Properties();
		// Reads the default map from the classpath, replacing anything left in keyMapping. With
		// mappingFile cleared, activate runs on the event thread.
		registry.keyMapping.load(ShortcutRegistry.class.getResourceAsStream("/res/system/keymap_default.ukm"));
		registry.mappingFile = null;
		edt(new Callable<Object>() {
			public Object call() {
				registry.activate();
				return null;
			}
		});
	}

	private static File wav(String name, int millis) throws IOException {
		File file = new File(dir.getRoot(), name);
		// Silent 16-bit mono at 44.1 kHz, 2 bytes per frame: 5000 ms gives 220500 frames, 441000
		// bytes. The int product overflows above about 48695 ms.
		int frames = 44100 * millis / 1000;
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames * 2]), new AudioFormat(44100, 16, 1, true, false), frames),
				AudioFileFormat.Type.WAVE, file);
		return file;
	}

	private static Object edt(Callable<Object> task) throws Exception {
		// With a null task an empty one runs, which only waits for the event thread.
		return MasterEffectsTest.onEdt(task != null ? task : new Callable<Object>() {
			public Object call() {
				return null;
			}
		});
	}

	/** A key press or release as Swing's key bindings get it. */
	private static void key(final int id, String key) throws Exception {
		// getKeyStroke parses strings such as "ctrl alt LEFT" and returns null for text it cannot
		// parse, which would fail in the task below.
		final KeyStroke stroke = KeyStroke.getKeyStroke(key);
		edt(new Callable<Object>() {
			public Object call() {
				JComponent root = ShortcutRegistry.getInstance().rootComponent;
				// The modifiers and key code come from the stroke, and the char is undefined, as
				// for a real press or release.
				SwingUtilities.processKeyBindings(new KeyEvent(root, id, System.currentTimeMillis(), stroke.getModifiers(), stroke.getKeyCode(), KeyEvent.CHAR_UNDEFINED));
				return null;
			}
		});
	}

	private static void type(String key) throws Exception {
		key(KeyEvent.KEY_PRESSED, key);
		key(KeyEvent.KEY_RELEASED, key);
	}

	private static void pause(PlayerDeck deck) throws Exception {
		// Z and M toggle play on deck 1 and deck 2, so a playing deck is toggled once and must
		// then be stopped.
		if (deck.isPlaying()) type(deck == deck1 ? "Z" : "M");
		assertFalse(deck.isPlaying());
	}

	@Test
	public void keysDriveDecksMixerAndWindow() throws Exception {
		// play on deck 1 and 2
		pause(deck1);
		pause(deck2);
		type("Z");
		assertTrue(deck1.isPlaying());
		assertFalse(deck2.isPlaying());
		type("M");
		assertTrue(deck2.isPlaying());
		pause(deck1);

		// cue held on a paused deck plays from here; released, it goes back and pauses
		long position = deck1.soundPlayer.getPosition();
		key(KeyEvent.KEY_PRESSED, "X");
		// A second press without a release, as key repeat sends, must not toggle the deck back
		// off.
		key(KeyEvent.KEY_PRESSED, "X");
		assertTrue(deck1.isPlaying());
		Thread.sleep(100);
		key(KeyEvent.KEY_RELEASED, "X");
		assertFalse(deck1.isPlaying());
		assertEquals(position, deck1.soundPlayer.getPosition());

		// pitch
		int pitch = deck2.controlSet.pitchSlider.getValue();
		// shift P raises deck 2's pitch slider by exactly one step.
		type("shift P");
		assertEquals(pitch + 1, deck2.controlSet.pitchSlider.getValue());

		// EQ kill while the key is held, on deck 1 and deck 2
		AppContext mixer = AppContext.getInstance();
		key(KeyEvent.KEY_PRESSED, "F1");
		assertTrue(mixer.getFirstChannelStrip().getEqLowKill().isSelected());
		// valueForTest reads the last value sent for a channel and setting; a held kill sends 0
		// for the low band.
		assertEquals(0, PlayerNative.valueForTest(1, "SetEqLow"));
		key(KeyEvent.KEY_RELEASED, "F1");
		assertFalse(mixer.getFirstChannelStrip().getEqLowKill().isSelected());
		key(KeyEvent.KEY_PRESSED, "F7");
		assertTrue(mixer.getSecondChannelStrip().getEqHighKill().isSelected());
		key(KeyEvent.KEY_RELEASED, "F7");

		// effect while the key is held
		key(KeyEvent.KEY_PRESSED, "Y");
		// The flanger value is text that starts with true while Y is held and with false after
		// release.
		assertTrue(((String) PlayerNative.valueForTest(2, "SetFlanger")).startsWith("true"));
		key(KeyEvent.KEY_RELEASED, "Y");
		assertTrue(((String) PlayerNative.valueForTest(2, "SetFlanger")).startsWith("false"));

		// crossfader
		Crossfader crossfader = mixer.getCrossfader();
		// ctrl alt moves the crossfader to an end; alt RIGHT alone moves it only part of the way.
		type("ctrl alt LEFT");
		assertEquals(crossfader.getMinimum(), crossfader.getValue());
		type("alt RIGHT");
		assertTrue(crossfader.getValue() > crossfader.getMinimum());
		type("ctrl alt RIGHT");
		assertEquals(crossfader.getMaximum(), crossfader.getValue());

		// tool switch
		type("ctrl F3");
		// The chosen tool is read back from the preferences.
		assertEquals("master_effects", SystemPreferences.getInstance().getSwitchTool());
		type("ctrl F1");
		assertEquals("mixer", SystemPreferences.getInstance().getSwitchTool());

		// quit is deck 1's action, reached through deck 2's map, which is bound
		JComponent root = ShortcutRegistry.getInstance().rootComponent;
		ActionMap deck2Map = root.getActionMap();
		assertTrue(deck2Map.get(root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("ctrl Q"))) instanceof QuitAction);
		// keys() lists only this map's own keys, so the QuitAction found above comes from its
		// parent map.
		assertFalse(Arrays.asList(deck2Map.keys()).contains("quit"));
	}

	@Test
	public void padKeysPressAndReleaseTheirPads() throws Exception {
		final PadPanel pads = CoreContext.getInstance().getMainWindow().getContentPanel().getSamplePlayerPanel().getPadPanel();
		// Pad 11 is the one bound to ctrl NUMPAD3 in the default map.
		final ColoredToggleButton pad = pads.getPads()[11];
		assertTrue(pads.isShowing());
		assertTrue(pads.loadSample(11, wav("sample.wav", 200)));
		key(KeyEvent.KEY_PRESSED, "ctrl NUMPAD3");
		assertTrue(pad.getModel().isPressed());
		Thread.sleep(50);
		assertTrue(NativePlayer.getSamplePosition(11) > 0);
		key(KeyEvent.KEY_RELEASED, "ctrl NUMPAD3");
		assertFalse(pad.getModel().isPressed());
		assertFalse(pad.isSelected());

		// a looping pad plays on past the sample's end until it is pressed again
		pads.setLoop(11, true);
		type("ctrl NUMPAD3");
		assertTrue(pad.isSelected());
		Thread.sleep(450);
		// Positions are checked against the 200 ms sample: after 450 ms a looping pad is below 200
		// again, and a stopped one rests at 200.
		assertTrue(NativePlayer.getSamplePosition(11) < 200);
		type("ctrl NUMPAD3");
		assertFalse(pad.isSelected());
		Thread.sleep(250);
		assertEquals(200, NativePlayer.getSamplePosition(11), 0);
	}

	@Test
	public void keyMappingSavedExportedImportedAndUsedAtNextStart() throws Exception {
		final ShortcutRegistry registry = ShortcutRegistry.getInstance();
		SystemPreferences preferences = SystemPreferences.getInstance();
		File before = preferences.getLastKeyMapping();
		preferences.setLastKeyMapping(new File(dir.getRoot(), "keymap.ukm"));
		pause(deck1);
		try {
			// Maps deck 1's play to G, saves the map to the temporary keymap.ukm, then clears
			// keyMapping. The next activate can only have G bound if it reads the saved file back.
			registry.keyMapping.setProperty("p1_play", "G");
			edt(new Callable<Object>() {
				public Object call() {
					registry.activate();
					MainFrame.getInstance().getMainPanel().saveMappings();
					registry.keyMapping = null;
					registry.activate();
					return null;
				}
			});
			type("G");
			assertTrue(deck1.isPlaying());

			// The chooser is given "mine", and the export is read from mine.ukm.
			MasterEffectsTest.choose(ExportFileChooser.getInstance(), new File(dir.getRoot(), "mine"), new Runnable() {
				public void run() {
					registry.exportMapping();
				}
			});
			Properties mapping = new Properties();
			mapping.load(new FileInputStream(new File(dir.getRoot(), "mine.ukm")));
			assertEquals("G", mapping.getProperty("p1_play"));

			mapping.setProperty("p1_play", "shift G");
			File other = new File(dir.getRoot(), "other.ukm");
			mapping.store(new FileOutputStream(other), null);
			MasterEffectsTest.choose(ImportKeymapChooser.getInstance(), other, new Runnable() {
				public void run() {
					registry.importMapping();
				}
			});
			// Deck 1 was playing after G; shift G pausing it proves the imported map is active.
			type("shift G");
			assertFalse(deck1.isPlaying());
			// Importing records the imported file as the last key mapping, which the next activate
			// loads.
			assertEquals(other.getAbsoluteFile(), preferences.getLastKeyMapping());
			registry.keyMapping = null;
			edt(new Callable<Object>() {
				public Object call() {
					registry.activate();
					return null;
				}
			});
			assertEquals("shift G", registry.keyMapping.getProperty("p1_play"));
		} finally {
			// The last-mapping preference and the default keys are restored even when an assertion
			// fails.
			preferences.setLastKeyMapping(before);
			defaultKeys();
		}
	}

	private static void send(int command, int data1, int data2) throws Exception {
		// A message on MIDI channel 0, then an empty event-thread task so the actions it queued
		// have run.
		MidiControllerManager.getInstance().send(new ShortMessage(command, 0, data1, data2), -1);
		edt(null);
	}

	@Test
	public void midiMessagesDriveDecksAndVolume() throws Exception {
		pause(deck2);
		MidiLearnManager.getInstance().startLearning("p2_play");
		// After startLearning the first message is taken as the new binding and plays nothing;
		// only the second toggles the deck.
		send(ShortMessage.NOTE_ON, 60, 100);
		assertFalse(deck2.isPlaying());
		send(ShortMessage.NOTE_ON, 60, 100);
		assertTrue(deck2.isPlaying());
		// A note-off does not toggle play again.
		send(ShortMessage.NOTE_OFF, 60, 0);
		assertTrue(deck2.isPlaying());

		// a note-off fires the release action paired with the mapped press action
		MidiLearnManager.getInstance().startLearning("p1_mute_on");
		send(ShortMessage.NOTE_ON, 62, 100);
		send(ShortMessage.NOTE_ON, 62, 100);
		assertEquals(true, PlayerNative.valueForTest(1, "SetMute"));
		send(ShortMessage.NOTE_OFF, 62, 0);
		assertEquals(false, PlayerNative.valueForTest(1, "SetMute"));

		final WheelSlider volume = AppContext.getInstance().getFirstChannelStrip().getVolumeSlider();
		volume.setValue(5000);
		MidiLearnManager.getInstance().startLearning("p1_volume_up");
		// A control change on controller 7 is learned like a note, and the second one raises the
		// volume.
		send(ShortMessage.CONTROL_CHANGE, 7, 127);
		send(ShortMessage.CONTROL_CHANGE, 7, 127);
		assertTrue(volume.getValue() > 5000);

		// held above the threshold, a button raises the volume until it is let go
		int start = volume.getValue();
		MidiLearnManager.getInstance().startLearning("p1_volume_hold");
		send(ShortMessage.NOTE_ON, 61, 100);
		send(ShortMessage.NOTE_ON, 61, 100);
		Thread.sleep(350);
		// A note-on with velocity 0 counts as the release. 350 ms of holding must raise the volume
		// by at least 200, and it must stay unchanged for the next 250 ms.
		send(ShortMessage.NOTE_ON, 61, 0);
		int held = volume.getValue();
		assertTrue(held >= start + 200);
		Thread.sleep(250);
		assertEquals(held, volume.getValue());
		// the raise resets the level meter, which then reads silence
		assertEquals(0, CoreContext.getInstance().getMainWindow().rmsMeter.rms(), 0);
	}
}
