package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ItemListener;

import javax.swing.JToggleButton;

/**
 * A deck's toggle button that reports its own item changes to the subclass.
 */
public abstract class PlayerToggleButton extends JToggleButton implements ItemListener {
	protected PlayerDeck modeControl;
	protected SystemPreferences preferences;
	protected ControlSet player;

	protected PlayerToggleButton(PlayerDeck deck, String label, String description) {
		super(label);
		modeControl = deck;
		// Needs the deck's control set to exist already, since it is read once here.
		player = deck.controlSet;
		preferences = SystemPreferences.getInstance();
		setToolTipText(description);
		setFocusable(false);
		// Listens to itself, so subclasses handle their own itemStateChanged.
		addItemListener(this);
	}
}
