package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the file archive and moves the focus to its quick search.
 */
final class SearchAction extends AbstractAction {
	SearchAction(DeckActionMap deck) {
	}

	public void actionPerformed(ActionEvent e) {
		// The archive is shown first, so the search field is visible when it takes the focus.
		MainFrame.getInstance().getMainPanel().showFileArchive();
		PlaylistManager.getInstance().getQuickSearchPanel().focusSearchField();
	}
}
