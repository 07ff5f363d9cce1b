/*
 * Checks the main window that AfterLicence builds. It covers its size and cards, tool switching by
 * tool bar, key action and menu, a drag from the file explorer onto a deck, the full-screen and
 * About entries, and the quit path down to the exit code. All tests share one static frame and one
 * DialogCloser. The name-ascending method order matters: d_ shuts the program down, so it runs
 * last, and the tests that leave another card showing return to the mixer before ending.
 */
package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The main window, built as SplashScreen.checkLicense builds it after a good key.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainWindowTest {
	static MainFrame frame;
	/**
	 * d_ reads the size of its messages list before and after the quit entry to see that a
	 * confirmation was met.
	 */
	static DialogCloser closer;

	@BeforeClass
	public static void startBehindTheLicence() throws Exception {
		AfterLicence.start();
		frame = MainFrame.getInstance();
		closer = new DialogCloser();
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
	}

	/**
	 * Returns the first visible child of the card panel, or null when none is visible; the tests
	 * compare it with the singleton cards by identity.
	 */
	private static Component visibleCard() {
		for (Component c : frame.getMainPanel().cards.getComponents()) {
			if (c.isVisible()) {
				return c;
			}
		}
		return null;
	}

	/** Clicks the main menu's entry, as the mixer's menu button opens it. */
	private static void menu(String id) throws Exception {
		// The menu is taken as the first action listener of the mixer's action button. Every child
		// is cast to AbstractButton, and each one whose action command equals id is clicked on the
		// event thread with no press delay. An id that matches nothing clicks nothing.
		final MainMenu menu = (MainMenu) AppContext.getInstance().getActionButton().getActionListeners()[0];
		for (Component c : menu.getComponents()) {
			if (id.equals(((AbstractButton) c).getActionCommand())) {
				SwingUtilities.invokeAndWait(() -> ((AbstractButton) c).doClick(0));
			}
		}
	}

	@Test
	public void a_opensAtTheSkinSizeWithDecksMixerArchiveAndToolBar() {
		assertEquals(SkinManager.getInstance().getSkinSize(), frame.getSize());
		assertTrue(CoreContext.getInstance().isShowing());
		assertSame(AppContext.getInstance(), visibleCard());
		assertTrue(frame.getMainPanel().getFileArchive().getParent() == frame.getMainPanel().cards);
	}

	@Test
	public void ab_withoutASkinTheMainWindowIsStillBuilt() throws Exception {
		// The program's classes away from the build's skins folder, so that no skin loads.
		final File classes = new File(SystemPreferences.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		final File copy = new File(Files.createTempDirectory("noskin").toFile(), "classes");
		FileUtils.copyDirectory(classes, copy);
		// The child JVM gets the copied folder in place of the original class path entry and a
		// fresh empty user.home, so it shares no preferences with this run; exit code 0 is the
		// only pass.
		final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports", "java.desktop/sun.java2d=ALL-UNNAMED",
				"-Duser.home=" + Files.createTempDirectory("home"), "-cp", System.getProperty("java.class.path").replace(classes.getPath(), copy.getPath()),
				NoSkin.class.getName()).inheritIO().start();
		assertEquals(0, process.waitFor());
	}

	/** Builds the main window as after a good key; exits with 0 when it was built with no skin loaded. */
	public static final class NoSkin {
		public static void main(String[] args) {
			try {
				AfterLicence.buildMainWindow();
				// Exit 1 means a skin loaded anyway and 2 means the build threw, so the parent's
				// assertion tells the cases apart.
				System.exit(SkinManager.getInstance() == null ? 0 : 1);
			} catch (Throwable e) {
				e.printStackTrace();
				System.exit(2);
			}
		}
	}

	@Test
	public void b_toolBarAndKeysSwitchTheToolsAndTheChoiceIsKept() throws Exception {
		// The tool bar is whatever sits in the BorderLayout south slot of the main panel; button 1
		// selects the file archive card and button 0 the mixer, and each choice is written to
		// preferences.
		final ToolSwitchPanel bar = (ToolSwitchPanel) ((java.awt.BorderLayout) frame.getMainPanel().getLayout())
				.getLayoutComponent(java.awt.BorderLayout.SOUTH);
		((AbstractButton) bar.getComponent(1)).doClick(0);
		assertSame(PlaylistManager.getInstance(), visibleCard());
		assertEquals("filearchive", SystemPreferences.getInstance().getSwitchTool());
		((AbstractButton) bar.getComponent(0)).doClick(0);
		assertSame(AppContext.getInstance(), visibleCard());
		assertEquals("mixer", SystemPreferences.getInstance().getSwitchTool());

		// The key binding's action is fired directly with a synthetic event instead of a key
		// press.
		frame.getMainPanel().getActionMap().get("gui.show_filearchive")
				.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, ""));
		assertSame(PlaylistManager.getInstance(), visibleCard());
		menu("fileexplorer");
		assertTrue(visibleCard() instanceof FileExplorerPanel);
		frame.getMainPanel().showMixer();
	}

	@Test
	public void bb_aFileDraggedFromTheFileExplorerLoadsOnADeck() throws Exception {
		final File dir = Files.createTempDirectory("explorer").toFile();
		final File wav = FileArchivePanelTest.wav(dir, "Explorer - Track.wav");
		menu("fileexplorer");
		final JFileChooser chooser = (JFileChooser) ((Container) visibleCard()).getComponent(0);
		SwingUtilities.invokeAndWait(() -> chooser.setCurrentDirectory(dir));
		final JList list = list(chooser);
		// Listing the directory can lag behind setCurrentDirectory, so this waits up to five
		// seconds for the first entry.
		for (int i = 0; i < 100 && list.getModel().getSize() == 0; i++) {
			Thread.sleep(50);
		}
		final PlayerDeck deck = CoreContext.getInstance().getFirstDeck();
		final Point[] at = new Point[2];
		// Screen points for the first cell and the deck's centre are computed on the event thread;
		// the array carries them out of the lambda.
		SwingUtilities.invokeAndWait(() -> {
			final Rectangle cell = list.getCellBounds(0, 0);
			at[0] = new Point(cell.x + 10, cell.y + cell.height / 2);
			SwingUtilities.convertPointToScreen(at[0], list);
			at[1] = new Point(deck.getWidth() / 2, deck.getHeight() / 2);
			SwingUtilities.convertPointToScreen(at[1], deck);
		});
		final Robot robot = new Robot();
		robot.setAutoDelay(30);
		robot.mouseMove(at[0].x, at[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Moving in 20 steps instead of one jump gives the drag gesture intermediate motion
		// events; step 10, for example, is halfway, at[0] plus half the difference.
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove(at[0].x + (at[1].x - at[0].x) * i / 20, at[0].y + (at[1].y - at[0].y) * i / 20);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 0; i < 100 && deck.getCurrentSong() == null; i++) {
			Thread.sleep(50);
		}
		// Mapping a missing song to null makes a failed load show as a mismatch instead of a
		// NullPointerException.
		assertEquals(wav.getAbsolutePath(), deck.getCurrentSong() == null ? null : deck.getCurrentSong().getPath());
		frame.getMainPanel().showMixer();
	}

	/**
	 * Depth-first search for the first JList in the container tree, returning null when there is
	 * none; the chooser's file list is found this way.
	 */
	private static JList list(Container c) {
		for (Component child : c.getComponents()) {
			final JList l = child instanceof JList ? (JList) child : child instanceof Container ? list((Container) child) : null;
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	@Test
	public void c_fullScreenUnconfirmedGoesBackAndAboutShowsTheSplash() throws Exception {
		menu("fullscreen");
		assertFalse(frame.isFullScreen());
		// Masking with MAXIMIZED_BOTH ignores the other state bits, so NORMAL here means maximised
		// neither way.
		assertEquals(Frame.NORMAL, frame.getExtendedState() & Frame.MAXIMIZED_BOTH);

		final SplashScreen splash = SplashScreen.getInstance();
		menu("about");
		assertTrue(splash.getFrame().isVisible());
		// The splash's listeners are called directly with a single click at (5,5), not posted to
		// the event queue.
		for (java.awt.event.MouseListener l : splash.getMouseListeners()) {
			l.mouseClicked(new MouseEvent(splash, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		}
		assertFalse(splash.getFrame().isVisible());
	}

	@Test
	public void d_quitAsksThenRunsEveryShutdownStepAndEnds() throws Exception {
		final int[] exit = { -1 };
		// The manager grants every permission but records the status of System.exit and throws
		// instead, so this JVM survives the shutdown and can check the code.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			final int asked = closer.messages.size();
			menu("quit");
			assertTrue("closing the confirmation keeps the program", closer.messages.size() > asked && frame.isEnabled());

			assertTrue(frame.requestShutdown(true));
			// Shutdown runs asynchronously; this polls up to 300 times 100 ms, thirty seconds, for
			// the exit call.
			for (int i = 0; i < 300 && exit[0] < 0; i++) {
				Thread.sleep(100);
			}
			assertEquals(0, exit[0]);
			// The default of -1 makes a missing saved key fail the comparison.
			assertEquals("the window's place is saved", frame.getX(), java.util.prefs.Preferences
					.userNodeForPackage(WindowStateManager.class).node("windows").getInt(MainFrame.class.getName() + ".x", -1));
		} finally {
			// Removed in finally so a failed assertion does not leave exits intercepted for later
			// tests.
			System.setSecurityManager(null);
		}
	}
}
