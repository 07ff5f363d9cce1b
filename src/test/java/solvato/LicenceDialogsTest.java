/*
 * Checks the licence dialogs: the choice buttons of the option panes, activation with a key file
 * the licence engine refuses, and the demo button of the wrong-version dialog. That last dialog is
 * run in a separate JVM through the nested WrongVersionDemo main, since it ends the program, and
 * the test reads its exit code and printed messages.
 */
package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvato.preferences.SystemPreferences;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenceDialogsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void optionPaneButtonsRecordTheirChoiceAndClose() {
		// Every action writes into this shared one-element array and closes the window that holds
		// the shared button.
		final int[] result = { -1 };
		final JButton button = new JButton();
		final ChoiceAction[] actions = { new InvalidKeyDemoAction(null, result, button),
				new InvalidKeyActivateAction(null, result, button), new CloseAction(null, result, button),
				new WrongVersionDemoAction(null, result, button), new WrongVersionActivateAction(null, result, button),
				new WrongVersionCloseAction(null, result, button) };
		// Demo choices record 1, activate choices record 2, and close choices record 0, for both
		// the invalid-key and the wrong-version sets.
		final int[] expected = { 1, 2, 0, 1, 2, 0 };
		for (int i = 0; i < actions.length; i++) {
			final JDialog pane = new JDialog();
			pane.add(button);
			pane.pack();
			pane.setVisible(true);
			// The array is reset before each action so a value left from the previous action
			// cannot pass the check.
			result[0] = -1;
			actions[i].actionPerformed(null);
			assertEquals(expected[i], result[0]);
			assertFalse(pane.isDisplayable());
		}
	}

	@Test
	public void activationWithAKeyFileReportsTheEnginesRefusal() throws Exception {
		final File key = this.tmp.newFile("user.uky");
		try (FileWriter w = new FileWriter(key)) {
			w.write("not a key");
		}
		// The closer gathers the text of the messages shown while activation runs, and the
		// assertion checks that text.
		final DialogCloser closer = new DialogCloser();
		final ActivationDialog dialog = ActivationDialog.createForFile(null, key.getPath());
		// Making the dialog modeless lets setVisible return, so the test can click the default
		// button itself on the event thread.
		dialog.setModal(false);
		dialog.setVisible(true);
		EventQueue.invokeAndWait(() -> dialog.getRootPane().getDefaultButton().doClick(0));

		assertFalse(dialog.isActivated());
		assertTrue(closer.messages.toString(), closer.messages.contains(
				LocalizedStrings.getInstance().getText("activation/jdialog[@id='invalid_licence_key']/message")));
		// A refused key must not leave a current user key file behind.
		assertFalse(SystemPreferences.getInstance().getCurrentUserKey().exists());
		closer.interrupt();
	}

	@Test
	public void wrongVersionDemoButtonEndsWithTheRestartMessage() throws Exception {
		final File work = this.tmp.newFolder();
		// lib/res.jar with a demo key entry that is no key: the engine refuses it, the step goes on.
		new File(work, "lib").mkdir();
		// The jar is placed under the working directory that the child JVM is started in.
		try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(new File(work, "lib/res.jar")))) {
			jar.putNextEntry(new ZipEntry("res/system/udk_l"));
			jar.write("not a key".getBytes(StandardCharsets.UTF_8));
		}
		// The child runs the same classpath with a fresh home and merged stderr, so any stack
		// trace shows up in the output the asserts print.
		final Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.desktop/sun.java2d=ALL-UNNAMED", "-Duser.home=" + this.tmp.newFolder(),
				"-cp", System.getProperty("java.class.path"), WrongVersionDemo.class.getName())
				.directory(work).redirectErrorStream(true).start();
		assertTrue("the dialog ends the program", p.waitFor(60, TimeUnit.SECONDS));
		final String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Exit 0 is required; a throwable in the child ends with 2 and its trace is in the output.
		assertEquals(out, 0, p.exitValue());
		assertTrue(out, out.contains("message: " + LocalizedStrings.getInstance()
				.getText("activation/messages/message[@id='restart_to_use_demo_edition']")));
	}

	/** Shows the wrong-version dialog, clicks its demo button and closes each message after it. */
	public static final class WrongVersionDemo {
		public static void main(String[] args) throws Exception {
			// Plays the user in a loop. A pane with options gets its first button clicked; a plain
			// message is printed with a "message: " prefix and its window disposed. Any exception
			// ends the loop.
			final Thread user = new Thread(() -> {
				while (true) {
					try {
						final JOptionPane pane = AfterLicence.optionPane(1);
						if (pane != null && pane.getOptions() != null) {
							EventQueue.invokeAndWait(() -> ((JButton) pane.getOptions()[0]).doClick(0));
						} else if (pane != null) {
							System.out.println("message: " + pane.getMessage());
							SwingUtilities.getWindowAncestor(pane).dispose();
						}
					} catch (Exception e) {
						return;
					}
				}
			});
			// As a daemon the loop cannot keep the JVM running once the dialog's path has ended.
			user.setDaemon(true);
			user.start();
			try {
				// The dialog method is private, so it is reached by reflection after the splash
				// layout is built on the event thread.
				final Method dialog = SplashScreen.class.getDeclaredMethod("showWrongVersionDialog");
				dialog.setAccessible(true);
				EventQueue.invokeAndWait(() -> SplashScreen.getInstance().initLayout());
				// What startUp sets before the licence steps.
				final java.lang.reflect.Field strings = SplashScreen.class.getDeclaredField("xmlStrings");
				strings.setAccessible(true);
				strings.set(SplashScreen.getInstance(), LocalizedStrings.getInstance());
				dialog.invoke(SplashScreen.getInstance());
			} catch (Throwable e) {
				e.printStackTrace(System.out);
				System.exit(2);
			}
		}
	}
}
