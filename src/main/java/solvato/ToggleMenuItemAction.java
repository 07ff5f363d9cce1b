/*
 * Flips the selected state of the toggle item that belongs to the deck this action map serves.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleMenuItemAction extends AbstractAction {

    private DeckActionMap target;

    ToggleMenuItemAction(DeckActionMap target) {
        this.target = target;
    }

    public final void actionPerformed(ActionEvent e) {
        ToggleableItem menu = null;
        // Only decks 1 and 2 are handled; any other number leaves menu null, and the action does
        // nothing.
        if (target.deckNumber == 1) {
            menu = AppContext.getInstance().getFirstDeck().getToggleItem();
        } else if (target.deckNumber == 2) {
            menu = AppContext.getInstance().getSecondDeck().getToggleItem();
        }

        if (menu != null) {
            menu.setSelected(!menu.isSelected());
        }
    }
}
