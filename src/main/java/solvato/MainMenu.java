package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The main menu, opened by its action button in the mixer and by the menu key: preferences,
 * update check, full screen, undocked file archive, file explorer, About and quit.
 */
public final class MainMenu extends JPopupMenu implements ActionListener {
	/**
	 * Each id is both the label's key and the action command handled in actionPerformed; keep them
	 * in step.
	 */
	private static final String[] ITEMS = { "preferences", "check_for_updates", "fullscreen", "undock_filearchive", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"fileexplorer", "about", "quit" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final JButton actionButton;

	public MainMenu() {
		final LocalizedStrings strings = LocalizedStrings.getInstance();
		for (String id : ITEMS) {
			final JMenuItem item = add(strings.getText("main/menu/jmenuitem[@id='" + id + "']/label")); //$NON-NLS-1$ //$NON-NLS-2$
			item.setActionCommand(id);
			item.addActionListener(this);
		}
		this.actionButton = new JButton(strings.getText("main/menu/label")); //$NON-NLS-1$
		// Not focusable, so clicking it leaves keyboard focus where it was.
		this.actionButton.setFocusable(false);
		this.actionButton.addActionListener(this);
	}

	public final JButton getActionButton() {
		return this.actionButton;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		final MainFrame frame = MainFrame.getInstance();
		final String command = e.getActionCommand();
		// Checked first: the button's action command is its label text, which could equal an item
		// id.
		if (e.getSource() == this.actionButton) {
			// Opens the menu just below the button, at its left edge.
			show(this.actionButton, 0, this.actionButton.getHeight());
		} else if (command.equals("preferences")) { //$NON-NLS-1$
			frame.showSetupWindow();
		} else if (command.equals("check_for_updates")) { //$NON-NLS-1$
			frame.checkForUpdates();
		} else if (command.equals("fullscreen")) { //$NON-NLS-1$
			frame.setFullScreen(!frame.isFullScreen());
		} else if (command.equals("undock_filearchive")) { //$NON-NLS-1$
			frame.getMainPanel().setDocked(false);
		} else if (command.equals("fileexplorer")) { //$NON-NLS-1$
			frame.getMainPanel().showFileExplorer();
		} else if (command.equals("about")) { //$NON-NLS-1$
			SplashScreen.getInstance().showFrame(true);
		} else if (command.equals("quit")) { //$NON-NLS-1$
			frame.requestShutdown(false);
		}
	}
}
