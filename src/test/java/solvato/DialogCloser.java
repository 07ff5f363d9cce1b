package solvato;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Test helper: a daemon thread that answers each message dialog by closing it, keeping its text.
 */
public final class DialogCloser extends Thread {
	public final List<String> messages = new CopyOnWriteArrayList<String>();
	/**
	 * Dialogs seen showing in an earlier round. A modal dialog is closed only then: closed at once,
	 * it may be hidden before Dialog.show enters its modal loop, which then never ends.
	 */
	private final Set<Window> seen = new HashSet<Window>();

	public DialogCloser() {
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		while (true) {
			for (Window w : Window.getWindows()) {
				final JOptionPane pane = w instanceof JDialog && w.isShowing() ? find((Container) w) : null;
				// add returns false only if the dialog was already in seen, so a pane closes on
				// its second sighting, at least 100 ms after the first. Removing it from seen lets
				// a reused window start the count again.
				if (pane != null && !this.seen.add(w)) {
					this.seen.remove(w);
					this.messages.add(String.valueOf(pane.getMessage()));
					System.out.println("message: " + pane.getMessage());
					w.dispose();
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the thread. Otherwise it polls until the JVM exits, since it
				// is a daemon.
				return;
			}
		}
	}

	private static JOptionPane find(Container c) {
		for (Component child : c.getComponents()) {
			final JOptionPane pane = child instanceof JOptionPane ? (JOptionPane) child
					: child instanceof Container ? find((Container) child) : null;
			if (pane != null) {
				return pane;
			}
		}
		return null;
	}
}
