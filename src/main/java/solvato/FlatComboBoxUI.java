/*
 * Windows combo box look with its border removed and a preferred height 2 px above the Windows
 * default; content insets become top 1, bottom 0, left 2.
 */
package solvato;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;

public final class FlatComboBoxUI extends WindowsComboBoxUI {
	@Override
	public final Dimension getPreferredSize(JComponent component) {
		Dimension size;
		(size = super.getPreferredSize(component)).height += 2;
		return size;
	}

	@Override
	protected final Insets getInsets() {
		Insets insets;
		(insets = super.getInsets()).top = 1;
		insets.bottom = 0;
		insets.left = 2;
		return insets;
	}

	@Override
	protected final void installDefaults() {
		super.installDefaults();
		// Runs after super.installDefaults so the border installed there is replaced.
		this.comboBox.setBorder(null);
	}
}
