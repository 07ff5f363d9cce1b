package solvato;

import javax.swing.JButton;

/**
 * The demo button of the wrong-version option pane.
 */
final class WrongVersionDemoAction extends ChoiceAction {
	WrongVersionDemoAction(SplashScreen splash, int[] result, JButton button) {
		// Choice 1; close uses 0 and activate uses 2.
		super(result, button, 1);
	}
}
