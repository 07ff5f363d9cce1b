/*
 * Listens to the main window and turns a close request into a call to the frame's requestShutdown
 * with false; all other window and window-state events do nothing. Because it extends
 * ComponentAdapter, it can also be added as a component listener, where it reacts to nothing.
 */
package solvato;

import java.awt.event.ComponentAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;

/**
 * The main window's listener: closing the window asks to quit.
 */
final class MainFrameListener extends ComponentAdapter implements WindowListener, WindowStateListener {
	private final MainFrame frame;

	MainFrameListener(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		this.frame.requestShutdown(false);
	}

	@Override
	public final void windowOpened(WindowEvent e) {
	}

	@Override
	public final void windowClosed(WindowEvent e) {
	}

	@Override
	public final void windowIconified(WindowEvent e) {
	}

	@Override
	public final void windowDeiconified(WindowEvent e) {
	}

	@Override
	public final void windowActivated(WindowEvent e) {
	}

	@Override
	public final void windowDeactivated(WindowEvent e) {
	}

	@Override
	public final void windowStateChanged(WindowEvent e) {
	}
}
