/*
 * Stand-in for the macOS application-events library (not served by any registry).
 * Off a Mac there are no such events: the listeners are accepted and never called.
 */
package net.roydesign.mac;

import java.awt.event.ActionListener;

public final class MRJAdapter {
	private MRJAdapter() {
	}

	public static void addOpenDocumentListener(ActionListener l) {
	}

	public static void addQuitApplicationListener(ActionListener l) {
	}

	public static void addAboutListener(ActionListener l) {
	}

	public static void addPreferencesListener(ActionListener l) {
	}
}
