package solvato;

/**
 * MIDI learn: the next message a controller sends is bound to the action chosen before.
 */
public final class MidiLearnManager {
	private static MidiLearnManager instance;

	private String learning;

	public static synchronized MidiLearnManager getInstance() {
		if (instance == null) {
			instance = new MidiLearnManager();
		}
		return instance;
	}

	/**
	 * Binds the next message to the named action (a key action of the decks, or a MIDI action).
	 */
	public void startLearning(String actionName) {
		// A second call before a message arrives replaces the pending name.
		learning = actionName;
	}

	/**
	 * @return true when the message was taken to learn
	 */
	boolean learn(ShortMessageKey key) {
		// Not learning: the message goes on to its mapping.
		if (learning == null) {
			return false;
		}
		// Replaces any binding the key had; another key bound to the same action keeps its
		// binding.
		MidiControllerManager.getInstance().mapping.put(key, learning);
		// One message per startLearning; later messages dispatch as usual.
		learning = null;
		return true;
	}

	public void cleanup() {
		learning = null;
	}
}
