/*
 * Exercises the mixer controls against the test player backend. Each test works sliders, buttons
 * or track loads on the event thread, then reads the value PlayerNative recorded for a player and
 * a native call. The tests cover channel volume, gain, EQ and kill buttons, and gain, EQ and pitch
 * on loading a track under different preferences. They also cover the crossfader and monitor,
 * channel effects and echo, and settings saved at quit and read back. All tests share one
 * AppContext, built once in start.
 */
package solvato;

import static org.junit.Assert.assertEquals;

import com.solvato.preferences.SystemPreferences;

import javax.swing.SwingUtilities;

import model.PlayerNative;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppContextTest {

	@ClassRule
	public static final TemporaryFolder dir = new TemporaryFolder();
	private static AppContext mixer;

	@BeforeClass
	public static void start() throws Exception {
		// PlayerDeckTest.build prepares the decks first; the mixer is fetched afterwards, so every
		// test uses that same instance.
		PlayerDeckTest.build();
		mixer = AppContext.getInstance();
	}

	private static Object sent(int player, String call) {
		// Players 1 and 2 belong to the two channels; the echo is read from player 0.
		return PlayerNative.valueForTest(player, call);
	}

	private static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void channelVolumeGainAndEqReachTheirPlayer() throws Exception {
		edt(new Runnable() {
			public void run() {
				ChannelStrip strip = mixer.getFirstChannelStrip();
				strip.getVolumeSlider().setValue(8000);
				strip.getGainSlider().setValue(150);
				strip.getEqHighSlider().setValue(3000);
				strip.getEqMidSlider().setValue(6000);
				strip.getEqLowSlider().setValue(5000);
				// One step down from 5000 is expected to give 4800, a step of 200 on this slider.
				strip.getEqLowSlider().stepDown();
				assertEquals(8000, sent(1, "SetVolume"));
				assertEquals(150, sent(1, "SetGain"));
				assertEquals(3000, sent(1, "SetEqHigh"));
				assertEquals(6000, sent(1, "SetEqMid"));
				assertEquals(4800, sent(1, "SetEqLow"));
				// A kill sends 0 and holds it: moving the slider while killed leaves 0, and
				// releasing the kill sends the current slider value, 2000.
				strip.getEqHighKill().doClick(0);
				assertEquals(0, sent(1, "SetEqHigh"));
				strip.getEqHighSlider().setValue(2000);
				assertEquals(0, sent(1, "SetEqHigh"));
				strip.getEqHighKill().doClick(0);
				assertEquals(2000, sent(1, "SetEqHigh"));
				// The even deck's channel drives player 2, so its kill leaves player 1's low band
				// at 4800.
				mixer.getEvenDeckChannel().getEqLowKill().doClick(0);
				assertEquals(0, sent(2, "SetEqLow"));
				assertEquals(4800, sent(1, "SetEqLow"));
				// Resetting both channels puts the bands back to the middle value 5000 on both
				// players.
				mixer.getOddDeckChannel().resetEQ();
				mixer.getSecondChannelStrip().resetEQ();
				assertEquals(5000, sent(1, "SetEqHigh"));
				assertEquals(5000, sent(1, "SetEqLow"));
				assertEquals(5000, sent(2, "SetEqLow"));
			}
		});
	}

	@Test
	public void gainEqAndPitchOnLoadFollowPreferences() throws Exception {
		PlayerDeckTest.prefs.clear();
		PlayerDeckTest.prefs.putBoolean("sp.confirm_interrupt", false);
		PlayerDeckTest.prefs.putBoolean("sp.volume_normalization", true);
		// With normalization on and a gain offset of 6, the loaded file is expected to give a gain
		// of 200.
		PlayerDeckTest.prefs.putDouble("sp.gain_offset_no_rg", 6d);
		PlayerDeckTest.prefs.putBoolean("sp.reset_eq_on_load", true);
		PlayerDeckTest.prefs.putBoolean("sp.reset_pitch_on_load", true);
		final PlayerDeck deck = CoreContext.getInstance().secondPlayer;
		edt(new Runnable() {
			public void run() {
				mixer.getSecondChannelStrip().getEqMidSlider().setValue(9000);
				// Moves the second deck's mid band and pitch away from their defaults, so the
				// resets on load can be seen.
				deck.pitchUp();
			}
		});
		PlayerDeckTest.load(deck, PlayerDeckTest.wav(dir.getRoot(), "gain.wav", 1000));
		assertEquals(200, mixer.getEvenDeckChannel().getGainSlider().getValue());
		assertEquals(200, sent(2, "SetGain"));
		assertEquals(5000, sent(2, "SetEqMid"));
		assertEquals(5000, sent(2, "SetFrequencyPitch"));
		// without the preferences gain and EQ stay and the deck's pitch is sent to the new track
		PlayerDeckTest.prefs.clear();
		PlayerDeckTest.prefs.putBoolean("sp.confirm_interrupt", false);
		edt(new Runnable() {
			public void run() {
				mixer.getSecondChannelStrip().getEqMidSlider().setValue(9000);
				deck.pitchUp();
			}
		});
		PlayerDeckTest.load(deck, PlayerDeckTest.wav(dir.getRoot(), "gain2.wav", 1000));
		assertEquals(200, sent(2, "SetGain"));
		assertEquals(9000, sent(2, "SetEqMid"));
		// Without the reset preference, the pitch raised by pitchUp is sent to the new track:
		// 5005, against the reset value 5000.
		assertEquals(5005, sent(2, "SetFrequencyPitch"));
	}

	@Test
	public void crossfaderAndMonitor() throws Exception {
		edt(new Runnable() {
			public void run() {
				mixer.getFirstChannelStrip().getVolumeSlider().setValue(10000);
				mixer.getSecondChannelStrip().getVolumeSlider().setValue(6000);
				Crossfader crossfader = mixer.getMixerStrip().getCrossfader();
				// At 0 the first channel passes its full volume of 10000 and the second channel
				// gets 0.
				crossfader.setValue(0);
				assertEquals(10000, sent(1, "SetVolume"));
				assertEquals(0, sent(2, "SetVolume"));
				// At 75 the expected values are 5000 for channel 1 and an unscaled 6000 for
				// channel 2.
				crossfader.setValue(75);
				assertEquals(5000, sent(1, "SetVolume"));
				assertEquals(6000, sent(2, "SetVolume"));
				// One step up from 75 is expected to give 77.
				crossfader.stepUp();
				assertEquals(77, crossfader.getValue());
				crossfader.reset();
				assertEquals(10000, sent(1, "SetVolume"));

				ToggleableItem monitor = mixer.getSecondDeck().getToggleItem();
				// Selecting the monitor unmutes player 2's monitor output and sends it the channel
				// volume, 6000.
				monitor.setSelected(true);
				assertEquals(false, sent(2, "SetMuteMonitor"));
				assertEquals(6000, sent(2, "SetVolumeMonitor"));
				monitor.setSelected(false);
				assertEquals(true, sent(2, "SetMuteMonitor"));
			}
		});
	}

	@Test
	public void channelEffectsSwitchOnADeck() throws Exception {
		edt(new Runnable() {
			public void run() {
				EffectControl flanger = mixer.moduleManager.modules.get(0);
				EffectControl filter = mixer.moduleManager.modules.get(1);
				EffectControl resonance = mixer.moduleManager.modules.get(2);
				flanger.valueSlider.setValue(2500);
				flanger.toggleButton.doClick(0);
				assertEquals("true,1.0,0.25,0.91,0.44", sent(1, "SetFlanger"));
				// Moving the effect to the second player turns it off on player 1 and on for
				// player 2, with the same parameters.
				flanger.playerBox.setSelectedIndex(1);
				assertEquals("false,1.0,0.25,0.91,0.44", sent(1, "SetFlanger"));
				assertEquals("true,1.0,0.25,0.91,0.44", sent(2, "SetFlanger"));

				filter.valueSlider.setValue(2500);
				filter.toggleButton.doClick(0);
				assertEquals(true, sent(1, "EnableLowPass"));
				assertEquals(2500, sent(1, "SetCutOff"));
				filter.toggleButton.doClick(0);
				assertEquals(false, sent(1, "EnableLowPass"));

				resonance.toggleButton.doClick(0);
				resonance.valueSlider.setValue(10000);
				assertEquals(10000, sent(1, "SetResonance"));
				// stopAll is expected to zero the resonance and switch off the flanger on player
				// 2.
				AppContext.stopAll();
				assertEquals(0, sent(1, "SetResonance"));
				assertEquals("false,1.0,0.25,0.91,0.44", sent(2, "SetFlanger"));

				EchoPanel echo = mixer.echoPanel;
				echo.setParameter(0, 30);
				echo.enableButton.doClick(0);
				assertEquals("1,true,50.0,0.0,30.0,0.0,false", sent(0, "SetEcho"));
			}
		});
	}

	@Test
	public void settingsSavedAtQuitComeBackAtStart() throws Exception {
		edt(new Runnable() {
			public void run() {
				ChannelStrip strip = mixer.getSecondChannelStrip();
				strip.getVolumeSlider().setValue(7000);
				strip.getEqMidSlider().setValue(1234);
				strip.getToggleItem().setSelected(true);
				mixer.getCrossfader().setValue(30);
				// saveSettings runs before close, and close mutes the monitor, as the next
				// assertion checks.
				mixer.saveSettings();
				mixer.close();
				assertEquals(true, sent(2, "SetMuteMonitor"));

				// A new strip for channel 2 reads the saved values and sends its mid band to the
				// player while it is being built.
				ChannelStrip next = new ChannelStrip(2, CoreContext.getInstance().secondPlayer.soundPlayer, mixer.getCrossfader());
				assertEquals(7000, next.getVolumeSlider().getValue());
				assertEquals(1234, next.getEqMidSlider().getValue());
				assertEquals(true, next.getToggleItem().isSelected());
				assertEquals(1234, sent(2, "SetEqMid"));
				// The crossfader value is read from the mixer preferences; 50 is returned only
				// when nothing is stored.
				assertEquals(30, SystemPreferences.getInstance().mixer_getValue("mixer.crossfader", 50));
			}
		});
	}
}
