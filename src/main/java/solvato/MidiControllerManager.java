/*
 * Receives MIDI short messages from each opened input device, hands each one to the Swing event
 * thread, and routes it by a key made of channel, command and first data byte. The key goes to
 * MIDI learn first. If learn does not take it, the mapping gives an action name, which runs either
 * one of the manager's own MIDI actions or the action of that name in the shortcut registry root
 * component's action map. The mapping is read from midimapping.properties when the singleton is
 * built and written back by shutdown.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * The MIDI controller manager: opens the MIDI input devices and maps their short messages
 * (channel, command, first data byte) to the key actions of the decks or to the MIDI actions. A
 * note or a controller value above 0 presses, a note off or 0 releases.
 */
public final class MidiControllerManager implements Receiver {
	private static MidiControllerManager instance;

	private final Logger logger = Logger.getLogger(getClass().getName());
	private final List<MidiDevice> devices = new ArrayList<MidiDevice>();
	/**
	 * Actions that receive the message key and a player number; both volume-hold names share one
	 * PlayerToggleAction, and dispatch tells them apart by the player it passes.
	 */
	private final Map<String, ShortMessageAction> midiActions = new HashMap<String, ShortMessageAction>();

	/** Message key to action name */
	final Map<ShortMessageKey, String> mapping = new HashMap<ShortMessageKey, String>();

	/**
	 * Each line maps channel:command:data1 to an action name, for example 0:144:36=menu for a note
	 * on of note 36 on channel 0.
	 */
	private final File mappingFile = new File(SystemPreferences.getUMUserDirectory(), "midimapping.properties");

	public static synchronized MidiControllerManager getInstance() {
		if (instance == null) {
			instance = new MidiControllerManager();
		}
		return instance;
	}

	private MidiControllerManager() {
		MainWindow mainWindow = MainWindow.getInstance();
		midiActions.put("p1_volume_hold", new PlayerToggleAction(mainWindow));
		midiActions.put("p2_volume_hold", midiActions.get("p1_volume_hold"));
		midiActions.put("menu", new MenuButtonAction(mainWindow));
		Properties properties = new Properties();
		if (mappingFile.exists()) {
			try (InputStream in = new FileInputStream(mappingFile)) {
				properties.load(in);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		for (String key : properties.stringPropertyNames()) {
			// A key that lacks three colon-separated integers throws here and aborts construction.
			String[] parts = key.split(":");
			mapping.put(new ShortMessageKey(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])), properties.getProperty(key));
		}
	}

	/**
	 * @return the lower-case name of the attached MIDI device of the given name, or null when
	 *         none is attached
	 */
	public String lookupName(String name) {
		// Matches case-insensitively against every MIDI device the system reports, inputs and
		// outputs alike, and returns the first match.
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			if (info.getName().equalsIgnoreCase(name)) {
				return info.getName().toLowerCase();
			}
		}
		return null;
	}

	/**
	 * Opens every MIDI input device and receives its messages.
	 */
	public void start() {
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			try {
				MidiDevice device = MidiSystem.getMidiDevice(info);
				// getMaxTransmitters is 0 for a device that cannot send, so only sending devices
				// are kept; sequencers and synthesizers are excluded.
				if (device.getMaxTransmitters() != 0 && !(device instanceof Sequencer) && !(device instanceof Synthesizer)) {
					device.open();
					// Each device's messages then arrive at this object's send method.
					device.getTransmitter().setReceiver(this);
					devices.add(device);
					logger.info("MIDI device opened: " + info.getName());
				}
			} catch (MidiUnavailableException e) {
				// A device that cannot be opened is logged and skipped, and the other devices
				// still open.
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	public void stop() {
		for (MidiDevice device : devices) {
			device.close();
		}
		// Clearing the list lets start be called again without closing the same devices twice.
		devices.clear();
	}

	/**
	 * Closes the devices and saves the mapping.
	 */
	public void shutdown() {
		stop();
		Properties properties = new Properties();
		for (Map.Entry<ShortMessageKey, String> entry : mapping.entrySet()) {
			// The property name comes from the message key's key field and must keep the
			// channel:command:data1 form that the constructor splits.
			properties.setProperty(entry.getKey().key, entry.getValue());
		}
		// Creates the user directory if it is missing so that the write can succeed.
		mappingFile.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(mappingFile)) {
			properties.store(out, "MIDI mapping");
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public void send(MidiMessage message, long timeStamp) {
		if (message instanceof ShortMessage) {
			final ShortMessage msg = (ShortMessage) message;
			// send runs on the MIDI delivery thread; dispatch is queued onto the event thread
			// because it runs Swing actions and reads the shared maps.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dispatch(msg);
				}
			});
		}
	}

	public void close() {
	}

	private void dispatch(ShortMessage msg) {
		// Note off is folded into note on, so a note's press and its release build keys with the
		// same channel, command and data1; for example, 0x80 on note 36 becomes 0x90 on note 36,
		// marked as released.
		int command = msg.getCommand() == ShortMessage.NOTE_OFF ? ShortMessage.NOTE_ON : msg.getCommand();
		// A note on with velocity 0, or a controller moved to 0, also counts as a release.
		boolean released = msg.getCommand() == ShortMessage.NOTE_OFF || msg.getData2() == 0;
		ShortMessageKey key = new ShortMessageKey(msg.getChannel(), command, msg.getData1());
		// The value and the arrival time travel with the key for learn and the MIDI actions.
		key.setData2(msg.getData2());
		key.timestamp = System.currentTimeMillis();
		// When learn returns true, the message is used up and nothing is triggered.
		if (MidiLearnManager.getInstance().learn(key)) {
			return;
		}
		String name = mapping.get(key);
		if (name == null) {
			return;
		}
		ShortMessageAction midiAction = midiActions.get(name);
		if (midiAction != null) {
			// Player 2 for names that start with p2_, otherwise player 1; these actions receive
			// both presses and releases.
			midiAction.actionPerformed(key, name.startsWith("p2_") ? 2 : 1);
			return;
		}
		if (released) {
			// the release action paired with the mapped press action, as a key release fires it
			name = name.replaceFirst("_on$", "_off").replaceFirst("_pressed$", "_released");
		}
		// Looks the name up in the action map of the shortcut registry's root component.
		Action action = ShortcutRegistry.getInstance().rootComponent.getActionMap().get(name);
		// Fires only when the message kind matches the action: a release runs only an EventAction
		// registered for KEY_RELEASED, and a press runs only other actions. For example, a name
		// ending in _pressed that arrives with value 0 becomes the matching _released name, which
		// runs only if that action is a key-release EventAction.
		if (action != null && released == (action instanceof EventAction && ((EventAction) action).getEventType() == KeyEvent.KEY_RELEASED)) {
			action.actionPerformed(new ActionEvent(ShortcutRegistry.getInstance().rootComponent, ActionEvent.ACTION_PERFORMED, name));
		}
	}
}
