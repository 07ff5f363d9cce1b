package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * The key mapping: action name to key (as <code>KeyStroke</code> text, e.g. "ctrl Q"), kept in a
 * <code>.ukm</code> properties file. Binds the keys of the root component's actions, on key
 * release for actions that ask for it.
 */
public final class ShortcutRegistry {
	private static ShortcutRegistry instance;

	private final Logger logger = Logger.getLogger(getClass().getName());

	public JComponent rootComponent;
	public File mappingFile;
	public final SystemPreferences preferences = SystemPreferences.getInstance();
	public Properties keyMapping;

	public static synchronized ShortcutRegistry getInstance() {
		if (instance == null) {
			instance = new ShortcutRegistry();
		}
		return instance;
	}

	/**
	 * Loads the last used mapping, or the default one, and binds its keys.
	 */
	public void activate() {
		// The mapping is read only once; later calls rebind the mapping already held, such as one
		// set by importMapping.
		if (keyMapping == null) {
			keyMapping = loadMapping(preferences.getLastKeyMapping());
			if (keyMapping == null) {
				keyMapping = new Properties();
				// Fallback when no last mapping exists or it cannot be read: the default mapping
				// packed with the program.
				try (InputStream in = getClass().getResourceAsStream("/res/system/keymap_default.ukm")) {
					keyMapping.load(in);
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		// A fresh map on every call, so keys of an earlier mapping do not stay bound;
		// WHEN_IN_FOCUSED_WINDOW accepts only a ComponentInputMap.
		InputMap inputMap = new ComponentInputMap(rootComponent);
		for (String name : keyMapping.stringPropertyNames()) {
			// KeyStroke text that cannot be parsed gives null; such entries, and names without an
			// action in the root's map, are skipped.
			KeyStroke key = KeyStroke.getKeyStroke(keyMapping.getProperty(name));
			Action action = rootComponent.getActionMap().get(name);
			if (key != null && action != null) {
				boolean onRelease = action instanceof EventAction && ((EventAction) action).getEventType() == KeyEvent.KEY_RELEASED;
				// The stroke is rebuilt to set the release flag, e.g. "ctrl Q" for an action on
				// KEY_RELEASED binds ctrl Q released.
				inputMap.put(KeyStroke.getKeyStroke(key.getKeyCode(), key.getModifiers(), onRelease), name);
			}
		}
		rootComponent.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, inputMap);
	}

	/**
	 * @return the mapping in the file, or null when it cannot be read
	 */
	public Properties loadMapping(File file) {
		// A cancelled chooser (null) or a missing file gives null, not an exception.
		if (file == null || !file.isFile()) {
			return null;
		}
		Properties mapping = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			mapping.load(in);
			return mapping;
		} catch (IOException | IllegalArgumentException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}
	}

	public void saveMapping(Properties mapping, File file) {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			mapping.store(out, "key mapping");
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Imports a mapping chosen with ImportKeymapChooser; it is used from now on and at the next
	 * start.
	 *
	 * @return false when cancelled or when the file is no mapping
	 */
	public boolean importMapping() {
		File file = ImportKeymapChooser.getInstance().chooseFile();
		Properties mapping = loadMapping(file);
		if (mapping == null) {
			return false;
		}
		// Mapping, file and preference are set before activate, so the new keys are bound now and
		// this file is read at the next start.
		keyMapping = mapping;
		mappingFile = file;
		preferences.setLastKeyMapping(file);
		activate();
		return true;
	}

	/**
	 * Exports the mapping to a .ukm file chosen with ExportFileChooser.
	 */
	public void exportMapping() {
		File file = ExportFileChooser.getInstance().chooseFile();
		if (file != null) {
			saveMapping(keyMapping, file);
		}
	}
}
