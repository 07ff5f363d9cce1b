/*
 * SwingX label that adds the shared Theme rendering hints to its Graphics before painting whenever
 * the UIManager flag um.antialiased is true; UIManager.getBoolean gives false when the flag is
 * unset.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXLabel;

public class StyledLabel extends JXLabel {

    public StyledLabel() {
        super();
    }

    public StyledLabel(Icon icon) {
        super(icon);
    }

    public StyledLabel(String text) {
        super(text);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        if (UIManager.getBoolean("um.antialiased")) {
            g2.addRenderingHints(Theme.renderingHints);
        }        
        super.paintComponent(g2);
    }
}
