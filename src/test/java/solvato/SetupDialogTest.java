/*
 * Opens the setup dialog from a main window built as after a good licence, and checks how its
 * pages apply and discard preferences, pick a skin and import a key mapping. startBehindLicence
 * builds the look and feel, skin, audio model and main frame, and fills in the players and the
 * key-binding root only where they are still unset. Tests reach widgets through find(), which
 * searches the component tree by type and by name or button text, and through button(), which
 * matches a button's localized label. Work queued on the Swing thread is flushed with empty
 * invokeAndWait calls, and modal file choosers are driven by choose().
 */
package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The setup dialog, opened from the main window as after a good licence key.
 */
public class SetupDialogTest {
	/**
	 * Shared preference singleton; tests set values on it directly and read back what the dialog
	 * wrote.
	 */
	private static final SystemPreferences preferences = SystemPreferences.getInstance();

	@BeforeClass
	public static void startBehindLicence() throws Exception {
		Theme.getInstance().initLookAndFeel();
		Theme.getInstance().initSkin();
		AudioEngine.initModel();
		// The main frame is built on the event thread, with MainFrame::getInstance serving as the
		// Runnable.
		SwingUtilities.invokeAndWait(MainFrame::getInstance);
		// What MainPanel.buildUI joins at start: the decks' players and the key bindings' root.
		if (AudioEngine.getInstance().getPlayers().isEmpty()) {
			// Players are added only when the engine has none, so a start that already registered
			// them is kept.
			AudioEngine.getInstance().setPlayers(new NativePlayer(1), new NativePlayer(2));
		}
		if (ShortcutRegistry.getInstance().rootComponent == null) {
			// Key bindings need a root component; the main panel is used unless one is already
			// set.
			ShortcutRegistry.getInstance().rootComponent = MainFrame.getInstance().getMainPanel();
		}
	}

	private static SetupDialog open() throws Exception {
		// Two empty invokeAndWait rounds let events queued during the first round also run before
		// the shared instance is read.
		MainFrame.getInstance().showSetupWindow();
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
		return SetupDialog.instance;
	}

	/**
	 * Depth-first, pre-order search: each component is tested before its children, and the first
	 * match wins. A null nameOrText matches the first component of the type; otherwise it must
	 * equal the component's name or, for buttons, their text.
	 */
	static <T extends Component> T find(Container root, Class<T> type, String nameOrText) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (nameOrText == null || nameOrText.equals(c.getName()) || c instanceof AbstractButton && nameOrText.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, nameOrText);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static AbstractButton button(Container root, String key) {
		// The label comes from the localized strings under key + "/text", so the lookup follows
		// the current language rather than fixed text.
		return find(root, AbstractButton.class, LocalizedStrings.getInstance().getText(key + "/text"));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 100 times with 50 ms sleeps, about five seconds, then asserts once more so
		// that a condition that never holds fails the test.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	/** Approves the given file in the chooser that the click opens (modal, on the Swing thread). */
	private static void choose(AbstractButton opener, JFileChooser chooser, File file) throws Exception {
		// invokeLater, not invokeAndWait: the click opens a modal chooser, so a waiting call would
		// not return until the chooser closed.
		SwingUtilities.invokeLater(opener::doClick);
		waitFor(chooser::isShowing);
		// Runs while the modal chooser pumps events; approving closes it and lets the click's
		// handler go on.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Flushes what the handler queued after the chooser closed.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	public void pagesShowApplyAndDiscardPreferences() throws Exception {
		// Known starting values; setSetupCard makes the dialog open on the GUI page.
		preferences.setToolTipEnabled(true);
		preferences.setShowInfoPanel(true);
		preferences.mixer_setBPMAnalysisPrecision(60);
		preferences.setSetupCard("guiOptions");
		TooltipController.getInstance();
		// The main window takes the skin's size.
		assertEquals(SkinManager.getInstance().getSkinSize(), MainFrame.getInstance().getSize());
		SetupDialog dialog = open();
		assertTrue(dialog.isVisible());

		StyledCheckBox tooltips = find(dialog, StyledCheckBox.class, "tooltips");
		assertTrue(tooltips.isSelected());
		tooltips.setSelected(false);
		find(dialog, NavigationButton.class, "mixingOptions").doClick();
		NumberSpinner precision = find(dialog, NumberSpinner.class, "bpm_precision");
		assertEquals(60, precision.getIntValue().intValue());
		precision.setValue(120);
		// Apply stores the edits from both pages at once and leaves the dialog open.
		button(dialog, "general/jbutton[@id='apply']").doClick();
		assertFalse(preferences.isToolTipEnabled());
		assertEquals(120, preferences.mixer_getBPMAnalysisPrecision());
		// The shared tooltip manager's state is polled rather than checked at once.
		waitFor(() -> !ToolTipManager.sharedInstance().isEnabled());
		assertTrue(dialog.isVisible());

		// ESC, wherever the focus is in the dialog, discards the change and closes it.
		find(dialog, StyledCheckBox.class, "brake_on_quit").setSelected(!preferences.sp_isBrakePlayersOnQuit());
		// Read after the checkbox was flipped, to show that the flip was never written.
		boolean brake = preferences.sp_isBrakePlayersOnQuit();
		AbstractButton anyButton = find(dialog, NavigationButton.class, "audioOptions");
		// The key press goes to a navigation button rather than the focused component, showing
		// that ESC works from any part of the dialog.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(anyButton,
				new KeyEvent(anyButton, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		assertFalse(dialog.isVisible());
		assertEquals(brake, preferences.sp_isBrakePlayersOnQuit());

		// Reopened, it shows the page last shown, with the stored values.
		dialog = open();
		// ESC was pressed while the mixing page showed, so the reopened dialog returns to it.
		assertTrue(dialog.mixingPanel.isShowing());
		assertEquals(brake, find(dialog, StyledCheckBox.class, "brake_on_quit").isSelected());
		find(dialog, NavigationButton.class, "guiOptions").doClick();
		find(dialog, StyledCheckBox.class, "info_panel").setSelected(false);
		// OK writes the GUI page's edit and closes the dialog.
		button(dialog, "general/jbutton[@id='ok']").doClick();
		assertFalse(dialog.isVisible());
		assertFalse(preferences.isShowInfoPanel());
		// Set back to true so later runs start with tooltips and the info panel on.
		preferences.setToolTipEnabled(true);
		preferences.setShowInfoPanel(true);

		// A new dialog (next start) opens on the page last shown.
		find(dialog, NavigationButton.class, "extraOptions").doClick();
		// cancel followed by clearing the static instance forces open() to build a new dialog,
		// which still opens on the extras page clicked just before.
		SetupDialog.cancel(dialog, true);
		SetupDialog.instance = null;
		dialog = open();
		assertTrue(dialog.extrasPanel.isShowing());
		SetupDialog.cancel(dialog, true);
	}

	@Test
	public void chooseSkinAndImportKeyMapping() throws Exception {
		SetupDialog dialog = open();
		find(dialog, NavigationButton.class, "skinningOptions").doClick();
		File dir = Files.createTempDirectory("setup").toFile();
		// An 800 x 600 skin named Blue of type UM21, packed by SkinTest.
		File blue = SkinTest.skinJar(new File(dir, "blue.jar"), SkinTest.skinXml("name=\"Blue\" type=\"UM21\"", "800", "600"));
		// The place where the add button is expected to copy the chosen jar.
		File added = new File(preferences.getSkinDirectory(), "blue.jar");
		try {
			choose(button(dialog, "setup/skinning/jbutton[@id='add']"), AddSkinsFileChooser.getInstance(), blue);
			assertTrue(added.isFile());
			JList skins = find(dialog.skinningPanel, JList.class, null);
			// Selects the list entry whose text is Blue; apply then stores its installed file as
			// the chosen skin.
			skins.setSelectedValue(find(skins, "Blue"), false);
			button(dialog, "general/jbutton[@id='apply']").doClick();
			assertEquals(added.getAbsoluteFile(), preferences.getSkin());
			// Reloading from the preference gives the 800-pixel width.
			Theme.getInstance().initSkin();
			assertEquals(800, SkinManager.getInstance().getSkinSize().width);
		} finally {
			// Removes the copied jar and the skin key and reloads, so later tests see the default
			// skin.
			added.delete();
			java.util.prefs.Preferences.userNodeForPackage(SystemPreferences.class).remove("g.skin");
			Theme.getInstance().initSkin();
		}

		find(dialog, NavigationButton.class, "card.keymapOptions").doClick();
		File mapping = new File(dir, "mine.ukm");
		// One mapping line: the action quit bound to ctrl Q.
		Files.write(mapping.toPath(), "quit=ctrl Q\n".getBytes());
		ShortcutRegistry registry = ShortcutRegistry.getInstance();
		// The previous mapping and last-mapping preference, restored in the finally block.
		java.util.Properties mappingBefore = registry.keyMapping;
		java.util.prefs.Preferences node = java.util.prefs.Preferences.userNodeForPackage(SystemPreferences.class);
		String lastBefore = node.get("g.last_key_mapping", null);
		try {
			choose(button(dialog, "setup/keymap/jbutton[@id='import']"), ImportKeymapChooser.getInstance(), mapping);
			assertEquals("ctrl Q", registry.keyMapping.getProperty("quit"));
			assertEquals(mapping.getAbsoluteFile(), preferences.getLastKeyMapping().getAbsoluteFile());
			JTable table = find(dialog.keymapPanel, JTable.class, null);
			// The table lists the imported mapping's single entry.
			assertEquals(1, table.getRowCount());
		} finally {
			SetupDialog.cancel(dialog, true);
			// The key is removed if it was absent before, otherwise its old value is put back.
			if (lastBefore == null) {
				node.remove("g.last_key_mapping");
			} else {
				node.put("g.last_key_mapping", lastBefore);
			}
			registry.keyMapping = mappingBefore;
			// activate() is called only when a mapping existed before.
			if (mappingBefore != null) {
				registry.activate();
			}
		}
	}

	/**
	 * Linear search by toString(); returns null when no entry matches.
	 */
	private static Object find(JList list, String name) {
		for (int i = 0; i < list.getModel().getSize(); i++) {
			if (name.equals(list.getModel().getElementAt(i).toString())) {
				return list.getModel().getElementAt(i);
			}
		}
		return null;
	}
}
