/*
 * Starts a Swing timer that ends the JVM two hours (1000 * 60 * 60 * 2 = 7,200,000 ms) after
 * construction.
 */
package solvato;

import javax.swing.Timer;

public final class AutoExitTimer {

	/**
	 * Creates a new AutoExitTimer.
	 */
	public AutoExitTimer() {
		Timer timer = new Timer(1000 * 60 * 60 * 2,new ExitActionListener(this));
		timer.start();		
	}
}
