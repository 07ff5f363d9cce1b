/*
 * Holds one shared flag saying whether the level meters update; the flag is volatile, so a change
 * made on one thread is seen by readers on other threads.
 */
package solvato;

/**
 * Whether the level meters are updated.
 */
final class MeterManager {
	private static MeterManager instance;
	private volatile boolean active;

	static synchronized MeterManager getInstance() {
		if (instance == null) {
			instance = new MeterManager();
		}
		return instance;
	}

	final void setActive(boolean active) {
		this.active = active;
	}

	final boolean isActive() {
		return this.active;
	}
}
