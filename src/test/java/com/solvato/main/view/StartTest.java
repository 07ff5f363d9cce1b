package com.solvato.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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
				System.out.println("probe=" + System.getProperty("probe.value"));
			}
		});
		Start.main(args);
	}

	@Test
	public void startWithoutKeyEndsAtTheKeyStep() throws Exception {
		final File work = this.tmp.newFolder("work");
		final File home = this.tmp.newFolder("home");
		new File(work, "lib").mkdir();
		write(new File(work, "lib/config.ini"), "probe.value=42\n");
		new File(home, ".solvato").mkdir();
		final File log = new File(home, ".solvato/log0.txt");
		write(log, "an earlier run\n");

		final Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.desktop/sun.java2d=ALL-UNNAMED", "-Duser.home=" + home,
				"-cp", System.getProperty("java.class.path"), StartTest.class.getName())
				.directory(work).redirectErrorStream(true).start();
		assertTrue("the start ends by itself", p.waitFor(120, TimeUnit.SECONDS));
		final String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

		assertEquals(out, 0, p.exitValue());
		final String message = LocalizedStrings.getInstance().getText("errors/jdialog[@id='no_write_rights2']/message");
		assertTrue(out, out.contains("message: " + message.substring(0, message.indexOf("$dir"))));
		assertTrue(out, out.contains("probe=42"));
		assertTrue("log backed up", new File(home, ".solvato/log0_backup.txt").isFile());
	}

	private static void write(File f, String text) throws IOException {
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
	}
}
