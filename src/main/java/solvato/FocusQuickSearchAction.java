package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to focus the quick search field of the file archive
 */
final class FocusQuickSearchAction extends AbstractAction
{
	/**
	 * Creates a new instance of FocusQuickSearchAction
	 */
	FocusQuickSearchAction(DeckActionMap deck)
	{
		// The deck argument is ignored; focusing the quick search does not depend on the deck.
		super();
	}

	/**
	 * Move the focus to the quick search field
	 */
	public final void actionPerformed(ActionEvent e)
	{
		PlaylistManager.getInstance().getQuickSearchPanel().focusSearchField();
	}
}
