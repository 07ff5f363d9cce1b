package solvato;

/**
 * Switches the decks' level meters on once the main window is built and off at quit.
 */
final class PlayerControl {
	/**
	 * Created lazily on first use; getInstance is synchronized so two threads cannot make two
	 * instances.
	 */
	private static PlayerControl instance;

	static synchronized PlayerControl getInstance() {
		if (instance == null) {
			instance = new PlayerControl();
		}
		return instance;
	}

	/**
	 * Only the meter manager is switched; the players and decks are left as they are.
	 */
	final void activate() {
		MeterManager.getInstance().setActive(true);
	}

	final void deactivate() {
		MeterManager.getInstance().setActive(false);
	}
}
