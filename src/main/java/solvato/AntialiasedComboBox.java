package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComboBox;

/**
 * A combo box painted with the theme's rendering hints when the preferences ask for antialiasing.
 */
public class AntialiasedComboBox extends JComboBox {
	@Override
	protected void paintComponent(Graphics g) {
		// The hints are added before the super call so the painted content uses them. The
		// preference is read on every paint.
		if (SystemPreferences.getInstance().isAntialiased()) ((Graphics2D) g).addRenderingHints(Theme.renderingHints);
		super.paintComponent(g);
	}
}
