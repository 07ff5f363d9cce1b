package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * Moves the focus between the file archive's tree and its track table.
 */
final class ChangePlaylistFocusAction extends AbstractAction {
	ChangePlaylistFocusAction(DeckActionMap deck) {
	}

	public void actionPerformed(ActionEvent e) {
		MixerFocusPolicy policy = MixerFocusPolicy.getInstance();
		PlaylistManager archive = PlaylistManager.getInstance();
		// When the first focusable has the focus, the focus goes to the last one. From anywhere
		// else, including the last one, it goes to the first.
		policy.setFocusedComponent((JComponent) (policy.isFocused((JComponent) archive.getFirstFocusable()) ? archive.getLastFocusable() : archive.getFirstFocusable()));
	}
}
