package solvato;

/**
 * The JVM shutdown hook: releases the native audio engine however the program ends.
 */
final class ShutdownTask implements Runnable {
	private final SplashScreen splash;

	ShutdownTask(SplashScreen splash) {
		this.splash = splash;
	}

	@Override
	public final void run() {
		// The splash screen is kept only for its logger.
		this.splash.logger.info("Shutdown hook: releasing the audio engine"); //$NON-NLS-1$
		NativePlayer.shutdownNative();
	}
}
