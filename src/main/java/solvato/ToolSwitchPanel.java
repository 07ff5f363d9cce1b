/*
 * Bar of toggle buttons that switches the main panel between the mixer, the file archive and, when
 * the native player offers it, the master effects. Clicks call the matching show method on the
 * main panel. The select methods go the other way: they mark a button when the panel is switched
 * from elsewhere.
 */
package solvato;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The tool-switch bar at the bottom of the main window: mixer, file archive and, with the
 * master-effects feature, master effects.
 */
final class ToolSwitchPanel extends JPanel implements ActionListener {
	private static final String KEY = "main/toolswitch/jbutton[@id='"; //$NON-NLS-1$

	private final MainPanel mainPanel;
	/**
	 * Field initializers run before the constructor body, so all three buttons exist, with their
	 * texts, before the loop below.
	 */
	private final JToggleButton mixerButton = button("mixer"); //$NON-NLS-1$
	private final JToggleButton fileArchiveButton = button("filearchive"); //$NON-NLS-1$
	private final JToggleButton masterEffectsButton = button("master_effects"); //$NON-NLS-1$

	static ToolSwitchPanel create(MainPanel mainPanel) {
		return new ToolSwitchPanel(mainPanel);
	}

	private ToolSwitchPanel(MainPanel mainPanel) {
		super(new FlowLayout(FlowLayout.CENTER, 4, 2));
		this.mainPanel = mainPanel;
		setOpaque(false);
		// The group keeps at most one button selected at a time.
		final ButtonGroup group = new ButtonGroup();
		for (AbstractButton b : new AbstractButton[] { this.mixerButton, this.fileArchiveButton, this.masterEffectsButton }) {
			// The master-effects button is added to the group and the panel only when the native
			// player reports feature 9; otherwise it is created but never shown.
			if (b != this.masterEffectsButton || NativePlayer.isFeatureAvailable(9)) {
				group.add(b);
				add(b);
				b.addActionListener(this);
			}
		}
	}

	private static JToggleButton button(String id) {
		final JToggleButton b = new JToggleButton(LocalizedStrings.getInstance().getText(KEY + id + "']/text")); //$NON-NLS-1$
		b.setFocusable(false);
		return b;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.mixerButton) {
			this.mainPanel.showMixer();
		} else if (e.getSource() == this.fileArchiveButton) {
			this.mainPanel.showFileArchive();
		} else {
			// Only the three buttons are registered with this listener, so any other source is the
			// master-effects button.
			this.mainPanel.showMasterEffects();
		}
	}

	/**
	 * setSelected on a toggle button fires no ActionEvent, so syncing the bar does not call the
	 * main panel again.
	 */
	final void selectMixer() {
		this.mixerButton.setSelected(true);
	}

	final void selectFileArchive() {
		this.fileArchiveButton.setSelected(true);
	}

	final void selectMasterEffects() {
		this.masterEffectsButton.setSelected(true);
	}
}
