package solvato;

import javax.swing.JButton;

/**
 * The activate button of the invalid-key option pane.
 */
final class InvalidKeyActivateAction extends ChoiceAction {
	InvalidKeyActivateAction(SplashScreen splash, int[] result, JButton button) {
		// Passes the result array and button on with the choice value 2; the demo button uses 1.
		super(result, button, 2);
	}
}
