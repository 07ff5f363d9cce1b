package solvato;

import javax.swing.JButton;

/**
 * The close button of the wrong-version option pane.
 */
final class WrongVersionCloseAction extends ChoiceAction {
	WrongVersionCloseAction(SplashScreen splash, int[] result, JButton button) {
		// Choice 0; demo uses 1 and activate uses 2.
		super(result, button, 0);
	}
}
