/*
 * Runs the program's start in a separate JVM with a temporary user home and working directory,
 * then checks which message the start ended with. The child runs this class's main, which closes
 * and prints each message shown. At exit it prints a configuration value, so the test can see that
 * lib/config.ini was read. The second test first takes the single-instance lock in this JVM, so
 * the child must stop at the lock message instead of the key step.
 */
package com.solvato.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;


import javax.swing.JFrame;

import org.JLock.JLock;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.solvato.preferences.SystemPreferences;

import solvato.DialogCloser;
import solvato.LocalizedStrings;

/**
 * The start as the README runs it, in a JVM of its own: without a licence key it ends at the key step.
 */
public class StartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The child JVM: closes each message the start shows, printing it, then runs the start. */
	public static void main(String[] args) throws Exception {
		new DialogCloser();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				// Prints the property that the test's lib/config.ini defines, so the parent can
				// check that the file reached the child.
				System.out.println("probe=" + System.getProperty("probe.value"));
			}
		});
		Start.main(args);
	}

	private String start(File home) throws Exception {
		final File work = this.tmp.newFolder();
		new File(work, "lib").mkdir();
		write(new File(work, "lib/config.ini"), "probe.value=42\n");
		// Uses the same java binary and class path as the test JVM, points user.home at the
		// temporary home, and exports java.desktop's sun.java2d package to unnamed modules.
		final Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.desktop/sun.java2d=ALL-UNNAMED", "-Duser.home=" + home,
				"-cp", System.getProperty("java.class.path"), StartTest.class.getName())
				.directory(work).redirectErrorStream(true).start();
		// Waits up to 120 s; a child that has not ended by then fails this assertion.
		assertTrue("the start ends by itself", p.waitFor(120, TimeUnit.SECONDS));
		final String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The output is the failure message, so a non-zero exit shows everything the child
		// printed.
		assertEquals(out, 0, p.exitValue());
		return out;
	}

	private static String keyStepMessage() {
		final String message = LocalizedStrings.getInstance().getText("errors/jdialog[@id='no_write_rights2']/message");
		// Only the fixed text before the $dir placeholder is compared.
		return "message: " + message.substring(0, message.indexOf("$dir"));
	}

	@Test
	public void startWithoutKeyEndsAtTheKeyStep() throws Exception {
		final File home = this.tmp.newFolder("home");
		new File(home, ".solvato").mkdir();
		write(new File(home, ".solvato/log0.txt"), "an earlier run\n");

		final String out = start(home);
		assertTrue(out, out.contains(keyStepMessage()));
		assertTrue(out, out.contains("probe=42"));
		// The start is expected to copy the existing log0.txt to log0_backup.txt.
		assertTrue("log backed up", new File(home, ".solvato/log0_backup.txt").isFile());
	}

	@Test
	public void secondStartGetsTheLockMessage() throws Exception {
		final File home = this.tmp.newFolder("home");
		final String userHome = System.getProperty("user.home");
		// user.home is switched only while the lock is taken, so the lock is made with the same
		// temporary home the child gets; it is restored right after.
		System.setProperty("user.home", home.getPath());
		final JFrame running = new JFrame(SystemPreferences.getAppName());
		new JLock(running).test();
		System.setProperty("user.home", userHome);

		final String out = start(home);
		assertTrue(out, out.contains("message: " + LocalizedStrings.getInstance()
				.getText("general/dialogs/jdialog[@id='second_instance_lock']/message")));
		// The child must stop at the lock message before it reaches the key step.
		assertFalse(out, out.contains(keyStepMessage()));
	}

	private static void write(File f, String text) throws IOException {
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
	}
}
