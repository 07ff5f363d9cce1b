package solvato;

/**
 * A deck's state change, sent to PlayerStateListeners. Types: 0 loaded, 3 deactivated, 12 silence
 * detection done, 13 loading. The source is the deck or its control set.
 */
public final class DeckEvent {
	public final int type;
	public final int state;
	public final ControlSet controlSet;
	public final Object data;

	public DeckEvent(Object source, int type) {
		this(source, type, null);
	}

	public DeckEvent(Object source, int type, Object data) {
		this.type = type;
		// state always holds the same number as type.
		this.state = type;
		this.data = data;
		// A source other than a PlayerDeck must be a ControlSet, or the cast throws. A null source
		// leaves controlSet null.
		this.controlSet = source instanceof PlayerDeck ? ((PlayerDeck) source).controlSet : (ControlSet) source;
	}

	@Override
	public final String toString() {
		return "DeckEvent " + type + " " + data;
	}
}
