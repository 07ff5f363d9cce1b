/*
 * Exercises the master equalizer panel of the shown main window against the values the engine
 * recorded: band and master sliders, the on/off toggle, presets saved and loaded through file
 * choosers, and bands kept across a fresh panel. PlayerNative.valueForTest reads back what each
 * slider sent, so most checks compare the UI value with the engine value. The licence from start
 * holds for the class and the free licence 3 is set back after it; a child JVM checks that without
 * feature 9 no master-effects card appears. onEdt and choose move work to and from the event
 * thread.
 */
package solvato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import model.PlayerNative;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MasterEffectsTest {

	@ClassRule
	public static final TemporaryFolder dir = new TemporaryFolder();

	private static EqualizerPanel eq;

	/** The main window as built after a good key, shown, with the licence of every feature. */
	static MainPanel start() throws Exception {
		AfterLicence.start();
		PlayerNative.setLicenceForTest(2, 1, 4, 9, 11, 19);
		onEdt(new Callable<Object>() {
			public Object call() {
				MainFrame.getInstance().setVisible(true);
				return null;
			}
		});
		return MainFrame.getInstance().getMainPanel();
	}

	/**
	 * Runs the task synchronously on the event thread and returns its result to the caller. An
	 * exception from the task is stored in the result slot and rethrown here, while errors such as
	 * failed assertions reach the caller wrapped in InvocationTargetException by invokeAndWait.
	 */
	static <T> T onEdt(final Callable<T> task) throws Exception {
		final Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result[0] = task.call();
				} catch (Exception e) {
					result[0] = e;
				}
			}
		});
		if (result[0] instanceof Exception) throw (Exception) result[0];
		return (T) result[0];
	}

	/**
	 * Opens a modal chooser on the event thread, picks the given file in it (the chooser's own file
	 * type left as it opens), approves, and waits for the opener.
	 */
	static void choose(final JFileChooser chooser, final File file, final Runnable opener) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final RuntimeException[] failure = new RuntimeException[1];
		// The opener runs through invokeLater because it shows a modal chooser and returns only
		// once that chooser closes; waiting for it here would leave nothing to approve the
		// chooser.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					opener.run();
				} catch (RuntimeException e) {
					failure[0] = e;
				}
				done.countDown();
			}
		});
		while (SwingUtilities.getWindowAncestor(chooser) == null || !SwingUtilities.getWindowAncestor(chooser).isVisible()) Thread.sleep(20);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				// Approving closes the modal chooser, which lets the opener return and count the
				// latch down.
				chooser.approveSelection();
			}
		});
		done.await();
		// A runtime exception from the opener is rethrown on the test thread once the latch is
		// released.
		if (failure[0] != null) throw failure[0];
	}

	@BeforeClass
	public static void build() throws Exception {
		start();
		eq = MasterEffectsPanel.getInstance().equalizerPanel;
	}

	@AfterClass
	public static void freeEdition() {
		PlayerNative.setLicenceForTest(3);
	}

	private static EqualizerSlider band(int i) {
		return (EqualizerSlider) eq.bandSliders.get(i);
	}

	/**
	 * The last value the engine recorded for master band i on channel 0.
	 */
	private static Object engineBand(int i) {
		return PlayerNative.valueForTest(0, "SetMasterEq." + i);
	}

	private static void mouse(Component c, int id, int button) {
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, 5, 5, 1, false, button));
	}

	@Test
	public void bandsMoveResetStepAndShift() throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				eq.resetSliders();
				band(3).setValue(7000);
				assertEquals(7000, engineBand(3));
				// A right click sets the band back to 5000 and sends that value to the engine too.
				mouse(band(3), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3);
				assertEquals(5000, band(3).getValue());
				assertEquals(5000, engineBand(3));
				// A wheel rotation of -1 moves band 4 up one step, from the reset 5000 to 6000.
				band(4).dispatchEvent(new MouseWheelEvent(band(4), MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
				assertEquals(6000, band(4).getValue());
				// The master slider offsets every band by its value: band 0 goes from 5000 to
				// 6000, band 4 from 6000 to 7000, and band 30 reaches the engine as 6000. A right
				// click on the master returns it to 0 and band 4 to 6000.
				eq.masterSlider.setValue(1000);
				assertEquals(6000, band(0).getValue());
				assertEquals(7000, band(4).getValue());
				assertEquals(6000, engineBand(30));
				mouse(eq.masterSlider, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3);
				assertEquals(0, eq.masterSlider.getValue());
				assertEquals(6000, band(4).getValue());
				return null;
			}
		});
	}

	@Test
	public void equalizerSwitchesOnAndOff() throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				boolean on = eq.enableToggle.isSelected();
				band(7).setValue(8000);
				// Overwrites the engine's band 7 with 1, so the next assertion shows that toggling
				// sends the slider's 8000 again.
				PlayerNative.SetMasterEq(7, 1, false);
				eq.enableToggle.doClick(0);
				assertEquals(!on, eq.enableToggle.isSelected());
				assertEquals(8000, engineBand(7));
				// saveState stores the toggled state; the following click is undone by refresh,
				// which reads that stored state back.
				eq.enableToggle.saveState();
				assertEquals(!on, SystemPreferences.getInstance().master_isMasterEQEnabled());
				eq.enableToggle.doClick(0);
				eq.enableToggle.refresh();
				assertEquals(!on, eq.enableToggle.isSelected());
				return null;
			}
		});
	}

	@Test
	public void presetSavedAndLoadedAgain() throws Exception {
		final int[] values = new int[31];
		// Values 0, 300 and so on up to 300 × 30 = 9000, distinct for each of the 31 bands.
		for (int i = 0; i < 31; i++) {
			values[i] = 300 * i;
			band(i).setValue(values[i]);
		}
		File preset = new File(dir.getRoot(), "bands");
		choose(PresetSaveChooser.getInstance(), preset, new Runnable() {
			public void run() {
				eq.savePreset();
			}
		});
		// The chooser was given a name without extension; the saved file carries the filter's
		// extension.
		File saved = new File(dir.getRoot(), "bands." + new MasterFileFilter().getExtension());
		assertTrue(saved.isFile());
		onEdt(new Callable<Object>() {
			public Object call() {
				eq.resetSliders();
				return null;
			}
		});
		choose(EqualizerPresetChooser.getInstance(), saved, new Runnable() {
			public void run() {
				eq.loadPreset();
			}
		});
		assertArrayEquals(values, bands());
		assertEquals(values[30], engineBand(30));

		// not a preset: the bands stay as they are
		File text = new File(dir.getRoot(), "text.xml");
		FileWriter out = new FileWriter(text);
		out.write("no preset");
		out.close();
		choose(EqualizerPresetChooser.getInstance(), text, new Runnable() {
			public void run() {
				eq.loadPreset();
			}
		});
		assertArrayEquals(values, bands());
	}

	private static int[] bands() {
		int[] result = new int[31];
		for (int i = 0; i < 31; i++) result[i] = band(i).getValue();
		return result;
	}

	@Test
	public void bandsSavedAtQuitAndRestoredAtStart() throws Exception {
		final int[] values = onEdt(new Callable<int[]>() {
			public int[] call() {
				// Bands get 5000, 5100 and so on up to 5000 + 100 × 30 = 8000.
				for (int i = 0; i < 31; i++) band(i).setValue(5000 + 100 * i);
				// saveMappings writes the bands to preferences; a new panel reading them back must
				// show the same 31 values.
				MainFrame.getInstance().getMainPanel().saveMappings();
				EqualizerPanel next = new EqualizerPanel();
				next.reloadFromPreferences();
				int[] result = new int[31];
				for (int i = 0; i < 31; i++) result[i] = ((EqualizerSlider) next.bandSliders.get(i)).getValue();
				return result;
			}
		});
		assertArrayEquals(bands(), values);
	}

	@Test
	public void noMasterEffectsWithoutFeature9() throws Exception {
		// The child JVM runs with its own empty user.home from the temporary folder, so its
		// preferences stay apart from this run.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports", "java.desktop/sun.java2d=ALL-UNNAMED",
				"-Duser.home=" + dir.newFolder(), "-cp", System.getProperty("java.class.path"), FreeEdition.class.getName()).inheritIO().start();
		assertEquals(0, process.waitFor());
	}

	/** Builds the main window without feature 9; exits with 0 when it has no master-effects card. */
	public static final class FreeEdition {
		public static void main(String[] args) throws Exception {
			PlayerNative.setLicenceForTest(2, 11);
			AfterLicence.buildMainWindow();
			MainPanel panel = onEdt(new Callable<MainPanel>() {
				public MainPanel call() {
					MainFrame.getInstance().getMainPanel().showMasterEffects();
					return MainFrame.getInstance().getMainPanel();
				}
			});
			boolean card = false;
			// Set when any card in the card panel is a MasterEffectsPanel.
			for (Component c : panel.cards.getComponents()) card |= c instanceof MasterEffectsPanel;
			// Exit 1 if the card exists or the master-effects tool was stored as the choice,
			// otherwise 0.
			System.exit(card || "master_effects".equals(SystemPreferences.getInstance().getSwitchTool()) ? 1 : 0);
		}
	}
}
