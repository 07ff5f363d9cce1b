package solvato;

import javax.swing.JButton;

/**
 * The close button of the invalid-key option pane.
 */
final class CloseAction extends ChoiceAction {
	CloseAction(SplashScreen splash, int[] result, JButton button) {
		// Closing records choice 0.
		super(result, button, 0);
	}
}
