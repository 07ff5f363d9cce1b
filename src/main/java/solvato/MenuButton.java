/*
 * A fixed-position button, labelled from the localised strings, that asks its equalizer panel to
 * show the preset menu. It passes the point (0, button height), the button's lower left corner.
 */
package solvato;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Opens the equalizer's preset menu below the button.
 */
public final class MenuButton extends JButton implements ActionListener {
	private final EqualizerPanel panel;

	public MenuButton(EqualizerPanel panel) {
		super(LocalizedStrings.getInstance().getString("master/equalizer/jbutton[@id='menu']/text"));
		this.panel = panel;
		setFocusable(false);
		setBounds(795, 40, 70, 20);
		addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		panel.showMenu(new Point(0, getHeight()));
	}
}
