package solvato;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Asked when a licensed basic or extended key is found: 1 replaces the current key (the demo key
 * is used and the licence checked again), 2 keeps it; closing the dialog chooses neither.
 */
final class ActivationChoiceDialog {
	private static final String KEY = "activation/jdialog[@id='activation_choice']/"; //$NON-NLS-1$

	private final SplashScreen splash;
	/**
	 * -1 until open() records a choice.
	 */
	private int choice = -1;

	static ActivationChoiceDialog create(SplashScreen splash) {
		return new ActivationChoiceDialog(splash);
	}

	private ActivationChoiceDialog(SplashScreen splash) {
		this.splash = splash;
	}

	final void open(boolean modal) {
		final LocalizedStrings strings = LocalizedStrings.getInstance();
		final String[] options = { strings.getText(KEY + "jbutton[@id='replace_key']/text"), //$NON-NLS-1$
				strings.getText(KEY + "jbutton[@id='keep_key']/text") }; //$NON-NLS-1$
		final JOptionPane pane = new JOptionPane(strings.getText(KEY + "message"), JOptionPane.QUESTION_MESSAGE, //$NON-NLS-1$
				JOptionPane.YES_NO_OPTION, null, options, options[1]);
		final JDialog dialog = pane.createDialog(this.splash.getFrame(), strings.getText(KEY + "title")); //$NON-NLS-1$
		dialog.setModal(modal);
		dialog.setVisible(true);
		// Compared by identity with the option objects. A closed dialog gives neither, and so does
		// a non-modal one, because setVisible returns at once; either way the choice is -1.
		final Object value = pane.getValue();
		this.choice = value == options[0] ? 1 : value == options[1] ? 2 : -1;
	}

	final int getChoice() {
		return this.choice;
	}
}
