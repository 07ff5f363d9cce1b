/*
 * Remembers the screen location of each registered frame in user preferences, keyed by the frame's
 * class name. Locations are restored as each frame registers and written for all frames when
 * saveState runs.
 */
package solvato;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

/**
 * Keeps the places of the registered windows: restored when a window registers, saved at quit.
 */
final class WindowStateManager {
	private static WindowStateManager instance;

	/**
	 * Values sit in the node "windows" below this package's user node, under keys of the form
	 * class name plus ".x" or ".y".
	 */
	private final Preferences preferences = Preferences.userNodeForPackage(WindowStateManager.class).node("windows"); //$NON-NLS-1$
	private final List<JFrame> frames = new ArrayList<JFrame>();

	static synchronized WindowStateManager getInstance() {
		if (instance == null) {
			instance = new WindowStateManager();
		}
		return instance;
	}

	final void register(JFrame frame) {
		this.frames.add(frame);
		// Two frames of the same class share one pair of keys, so the one saved last wins.
		final String name = frame.getClass().getName();
		// Falls back to the frame's current position when nothing is stored yet.
		frame.setLocation(this.preferences.getInt(name + ".x", frame.getX()), //$NON-NLS-1$
				this.preferences.getInt(name + ".y", frame.getY())); //$NON-NLS-1$
	}

	final void saveState() {
		// Every frame registered since start is saved, because frames are never removed from the
		// list.
		for (JFrame frame : this.frames) {
			final String name = frame.getClass().getName();
			this.preferences.putInt(name + ".x", frame.getX()); //$NON-NLS-1$
			this.preferences.putInt(name + ".y", frame.getY()); //$NON-NLS-1$
		}
	}
}
