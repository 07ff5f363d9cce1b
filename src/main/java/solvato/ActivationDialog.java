/*
 * Lets the user pick a licence key file and activate it. The path comes from the text field, which
 * is filled from the factory argument or from the browse button's chooser. On Activate the file is
 * checked by the engine against the stored purchase id and then copied over the user's key file.
 * Only when both steps succeed is the activated flag set and the dialog closed; otherwise an error
 * box appears and the dialog stays open for another try.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The licence activation dialog: a licence key file (*.uky) is chosen and handed to the audio
 * engine; a key the engine accepts becomes the user's key.
 */
public final class ActivationDialog extends LoggedDialog implements ActionListener {
	private static final String KEY = "activation/jdialog[@id='activation']/"; //$NON-NLS-1$

	private final JTextField keyField = new JTextField(30);
	private final JButton browseButton = new JButton("..."); //$NON-NLS-1$
	private final JButton activateButton;
	private final JButton closeButton;
	private boolean activated;

	public static ActivationDialog create(JFrame parent) {
		return new ActivationDialog(parent, ""); //$NON-NLS-1$
	}

	public static ActivationDialog createForFile(JFrame parent, String path) {
		return new ActivationDialog(parent, path);
	}

	private ActivationDialog(JFrame parent, String path) {
		// Modal, so a caller's setVisible(true) blocks until dispose runs, and isActivated can be
		// read right after it returns.
		super(parent, LocalizedStrings.getInstance().getText(KEY + "title"), true); //$NON-NLS-1$
		final LocalizedStrings strings = LocalizedStrings.getInstance();
		this.activateButton = new JButton(strings.getText(KEY + "jbutton[@id='activate_um']/text")); //$NON-NLS-1$
		this.closeButton = new JButton(strings.getText(KEY + "jbutton[@id='close_um']/text")); //$NON-NLS-1$
		this.keyField.setText(path);

		final JPanel keyPanel = new JPanel(new BorderLayout(4, 4));
		keyPanel.add(this.keyField, BorderLayout.CENTER);
		keyPanel.add(this.browseButton, BorderLayout.EAST);
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(this.activateButton);
		buttons.add(this.closeButton);
		getContentPane().add(keyPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		this.browseButton.addActionListener(this);
		this.activateButton.addActionListener(this);
		this.closeButton.addActionListener(this);
		// Pressing Enter anywhere in the dialog triggers activation with the current field text.
		getRootPane().setDefaultButton(this.activateButton);
		pack();
		setLocationRelativeTo(parent);
	}

	public final boolean isActivated() {
		return this.activated;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.browseButton) {
			final LicenceKeyFileChooser chooser = new LicenceKeyFileChooser();
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				this.keyField.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		} else if (e.getSource() == this.activateButton) {
			// The field text is used as typed; an empty field gives a File that is not a regular
			// file, which leads straight to the error box.
			activate(new File(this.keyField.getText()));
		} else {
			// The one source left is the close button, which disposes without setting activated.
			dispose();
		}
	}

	private void activate(File key) {
		final SystemPreferences prefs = SystemPreferences.getInstance();
		// The conditions run in order and stop at the first failure: the path must be a regular
		// file, the engine must answer exactly 1, and only then is the file copied to the user key
		// path, so a rejected key never overwrites the current one.
		if (key.isFile() && NativePlayer.verifyLicenseKey(key.getAbsolutePath(), prefs.getPurchaseID()) == 1
				&& FileUtil.copyFile(key, prefs.getCurrentUserKey())) {
			this.activated = true;
			dispose();
			return;
		}
		final LocalizedStrings strings = LocalizedStrings.getInstance();
		// Also shown when the copy fails after the engine accepted the key; the dialog stays open
		// either way.
		MessageBox.showError(this, strings.getText("activation/jdialog[@id='invalid_licence_key']/message"), //$NON-NLS-1$
				strings.getText("activation/jdialog[@id='invalid_licence_key']/title")); //$NON-NLS-1$
	}
}
