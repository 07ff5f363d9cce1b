/*
 * Sets the name shown for the About menu item and registers Quit, About and Preferences handlers
 * with MRJAdapter; each handler gets this object, and Quit and Preferences also get the main
 * frame.
 */
package com.solvato.main.view;

import net.roydesign.mac.MRJAdapter;

import solvato.AboutListener;
import solvato.MainFrame;
import solvato.PreferencesListener;
import solvato.QuitListener;

public class MacIntegration {

	public MacIntegration(MainFrame frame) {
		System.getProperties().put("com.apple.mrj.application.apple.menu.about.name", "MixStudio");
		
		MRJAdapter.addQuitApplicationListener(
				new QuitListener(this, frame));

		MRJAdapter.addAboutListener(new AboutListener(this));
		
		MRJAdapter.addPreferencesListener(new PreferencesListener(this, frame));
	}

}
