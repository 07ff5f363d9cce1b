package solvato;

import javax.swing.JButton;

/**
 * The activate button of the wrong-version option pane.
 */
final class WrongVersionActivateAction extends ChoiceAction {
	WrongVersionActivateAction(SplashScreen splash, int[] result, JButton button) {
		// Choice 2; close uses 0 and demo uses 1.
		super(result, button, 2);
	}
}
