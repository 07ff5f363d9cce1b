package solvato;

import javax.swing.JPopupMenu;

/**
 * Base of the deck's popup menus.
 */
public abstract class PreferencesPopupMenu extends JPopupMenu {
}
