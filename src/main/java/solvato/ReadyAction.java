package solvato;

/**
 * Runs the tasks that follow a finished start.
 */
final class ReadyAction implements Runnable {
	private final SplashScreen splash;

	ReadyAction(SplashScreen splash) {
		this.splash = splash;
	}

	@Override
	public final void run() {
		// The start-up tasks run on whichever thread runs this action.
		this.splash.mainWindow.runStartupTasks();
	}
}
