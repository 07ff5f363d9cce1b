package solvato;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * A button of the splash screen's licence option panes: records its choice and closes the pane,
 * which custom option buttons do not do by themselves.
 */
abstract class ChoiceAction implements ActionListener {
	private final int[] result;
	private final JButton button;
	private final int choice;

	ChoiceAction(int[] result, JButton button, int choice) {
		this.result = result;
		this.button = button;
		this.choice = choice;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// A one-element array lets the code that showed the pane read the choice after it closes.
		this.result[0] = this.choice;
		final Window window = SwingUtilities.getWindowAncestor(this.button);
		// With no enclosing window, the choice is only recorded.
		if (window != null) {
			// JOptionPane empties its dialog once it is closed; the splash screen still finds the
			// dialog through the button afterwards (the wrong-version dialog's demo choice).
			for (WindowListener l : window.getWindowListeners()) {
				window.removeWindowListener(l);
			}
			window.dispose();
		}
	}
}
