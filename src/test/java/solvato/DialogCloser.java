package solvato;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Test helper: a daemon thread that answers each message dialog by closing it, keeping its text.
 */
public final class DialogCloser extends Thread {
	public final List<String> messages = new CopyOnWriteArrayList<String>();

	public DialogCloser() {
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		while (true) {
			for (Window w : Window.getWindows()) {
				final JOptionPane pane = w instanceof JDialog && w.isShowing() ? find((Container) w) : null;
				if (pane != null) {
					this.messages.add(String.valueOf(pane.getMessage()));
					System.out.println("message: " + pane.getMessage());
					w.dispose();
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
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
