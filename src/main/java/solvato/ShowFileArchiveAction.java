/*
 * Swing action that switches the main window's panel to the file archive view through the main
 * frame singleton.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the file archive.
 */
final class ShowFileArchiveAction extends AbstractAction {
	ShowFileArchiveAction(DeckActionMap deck) {
	}

	public void actionPerformed(ActionEvent e) {
		MainFrame.getInstance().getMainPanel().showFileArchive();
	}
}
