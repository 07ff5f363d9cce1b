package solvato;

import javax.swing.JButton;

/**
 * The demo button of the invalid-key option pane.
 */
final class InvalidKeyDemoAction extends ChoiceAction {
	InvalidKeyDemoAction(SplashScreen splash, int[] result, JButton button) {
		// Passes the result array and button on with the choice value 1; the activate button uses
		// 2.
		super(result, button, 1);
	}
}
