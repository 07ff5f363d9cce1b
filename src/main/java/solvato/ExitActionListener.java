package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Just exits the JVM.
 */
final class ExitActionListener implements ActionListener {

	/**
	 * Creates a new ExitActionListener.
	 */
	ExitActionListener(AutoExitTimer timer) {
	}


	/**
	 * Exit.
	 */
	public final void actionPerformed(ActionEvent event) {
		// Status 0 ends the whole JVM, not just one window.
		System.exit(0);
	}
}
