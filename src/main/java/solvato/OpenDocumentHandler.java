package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * A document opened from the desktop (a licence key file) goes to the activation dialog.
 */
final class OpenDocumentHandler implements ActionListener {
	private final SplashScreen splash;

	OpenDocumentHandler(SplashScreen splash) {
		this.splash = splash;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		final Object source = e.getSource();
		// The event's source may be the File itself; otherwise the path is taken from the action
		// command text.
		final String path = source instanceof File ? ((File) source).getAbsolutePath() : e.getActionCommand();
		ActivationDialog.createForFile(this.splash.getFrame(), path).setVisible(true);
	}
}
