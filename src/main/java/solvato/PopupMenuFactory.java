/*
 * Builds a popup menu of three actions whose labels are looked up as localized strings by key
 * path. Each action hands its click straight to the given equalizer panel. Every call makes a new
 * menu with new actions.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * Builds the equalizer's menu: load preset, save preset, reset.
 */
public final class PopupMenuFactory {

	public static JPopupMenu createMenu(final EqualizerPanel panel) {
		LocalizedStrings strings = LocalizedStrings.getInstance();
		JPopupMenu menu = new JPopupMenu();
		// Each action holds the panel passed in, so a menu only ever acts on the panel it was
		// built for.
		menu.add(new AbstractAction(strings.getString("master/equalizer/popupmenu/jmenuitem[@id='load']/label")) {
			public void actionPerformed(ActionEvent e) {
				panel.loadPreset();
			}
		});
		menu.add(new AbstractAction(strings.getString("master/equalizer/popupmenu/jmenuitem[@id='save']/label")) {
			public void actionPerformed(ActionEvent e) {
				panel.savePreset();
			}
		});
		menu.add(new AbstractAction(strings.getString("master/equalizer/popupmenu/jmenuitem[@id='reset']/label")) {
			public void actionPerformed(ActionEvent e) {
				panel.resetSliders();
			}
		});
		return menu;
	}
}
