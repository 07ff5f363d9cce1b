package solvato;

/**
 * Whether the automatic mix runs; while it does, a failed load shows no error dialog.
 */
public final class AutoPlayController {
	private static AutoPlayController instance;
	private boolean running;

	/**
	 * Created on the first call; synchronized so that racing first calls still get one instance.
	 */
	public static synchronized AutoPlayController getInstance() {
		if (instance == null) instance = new AutoPlayController();
		return instance;
	}

	public final boolean isRunning() {
		return running;
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}
}
