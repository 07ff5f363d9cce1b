/*
 * Shows a close button with the same close icon for its normal and pressed states and a separate
 * disabled icon. When the icon loads, it drops content fill and border and fixes every size to the
 * icon's dimensions with zero margin.
 */
package solvato;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class CloseButton  extends RepeatButton {
	
	public CloseButton(){
		super();
		setIcon(new ImageIcon(getClass().getResource("/res/pics/icon-close.png")));
		setDisabledIcon(new ImageIcon(getClass().getResource("/res/pics/icon-close-disabled.png")));
		setDisabledSelectedIcon(getDisabledIcon());
		
		setPressedIcon(getIcon());
		
		// adjust size
		Icon icon;
		Dimension dim;
		this.forceOpaque = true;

		if ((icon = getIcon()) != null) {
			setContentAreaFilled(false);
			setBorderPainted(false);

			dim = new Dimension(icon.getIconWidth(), icon.getIconHeight());
			setSize(dim);
			setPreferredSize(dim);
			setMinimumSize(dim);
			setMaximumSize(dim);
			setMargin(new Insets(0, 0, 0, 0));
		}
	}
}
