package solvato;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Prepares the user's data directory at the start, and registers the program's extra windows so
 * that the keyboard shortcuts of the main window work in them too.
 */
final class PresetLoader {
	private static PresetLoader instance;
	private final List<AppFrame> windows = new ArrayList<AppFrame>();

	static synchronized PresetLoader getInstance() {
		if (instance == null) {
			instance = new PresetLoader();
		}
		return instance;
	}

	/**
	 * The result of mkdirs is not checked, so an existing directory is no problem. The single
	 * instance is created here if it does not exist yet.
	 */
	static void loadPresets(File dataDirectory) {
		dataDirectory.mkdirs();
		getInstance();
	}

	final void registerWindow(AppFrame window) {
		this.windows.add(window);
		final JComponent root = ShortcutRegistry.getInstance().rootComponent;
		if (root != null) {
			// A window's key map may only take a parent of its own component: copy the keys.
			InputMap keys = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			// allKeys gives null when the map has no bindings, so there is nothing to copy.
			if (keys.allKeys() != null) {
				for (KeyStroke key : keys.allKeys()) {
					window.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, keys.get(key));
				}
			}
			// Actions are shared, not copied: missing entries are looked up in the main root's
			// map, so actions added there later work in every window.
			window.getRootPane().getActionMap().setParent(root.getActionMap());
		}
	}

	final void register(AppFrame window) {
		registerWindow(window);
	}

	/**
	 * Removes only the last registered window; an empty list is left as is.
	 */
	final void unregisterWindow() {
		if (!this.windows.isEmpty()) {
			this.windows.remove(this.windows.size() - 1);
		}
	}
}
