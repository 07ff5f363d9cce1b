package solvato;

import javax.swing.AbstractAction;

/**
 * An action that knows whether its key fires it on press (KEY_PRESSED) or on release
 * (KEY_RELEASED).
 */
public abstract class EventAction extends AbstractAction {
	private final int eventType;

	public EventAction(int eventType) {
		// Expects KeyEvent.KEY_PRESSED or KEY_RELEASED. Other values are stored without a check.
		this.eventType = eventType;
	}

	public final int getEventType() {
		return eventType;
	}
}
