/*
 * Check box that is not focusable and leaves its background transparent. It adds the shared Theme
 * rendering hints while painting when the UIManager flag um.antialiased is true, and wraps long
 * tooltips to a fixed width. It also carries a string key with a getter and setter.
 */
package solvato;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class StyledCheckBox extends JCheckBox {

    private String key;

    public StyledCheckBox() {

        UIManager.getColor("checkbox.bgc.on");
        UIManager.getColor("checkbox.fgc.on");
        UIManager.getColor("checkbox.fgc");
        UIManager.getColor("checkbox.bgc");

        UIManager.getColor("checkbox.fgc.focus");
        init();
    }

    /**
     * Both constructors run this. A subclass override changes the setup of every instance and runs
     * before the subclass's own fields are initialized.
     */
    protected void init() {

        setFocusable(false);
        setIconTextGap(5);
        setOpaque(false);
    }

    public StyledCheckBox(String label) {

        super(label);

        UIManager.getColor("checkbox.bgc.on");
        UIManager.getColor("checkbox.fgc.on");
        UIManager.getColor("checkbox.fgc");
        UIManager.getColor("checkbox.bgc");

        UIManager.getColor("checkbox.fgc.focus");
        init();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setActiveBackground(Color color) {
    }

    public void setActiveForeground(Color color) {
    }

    public void setInactiveBackground(Color color) {
    }

    public void setInactiveForeground(Color color) {
    }

    public void setFocusColor(Color color) {
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        if (UIManager.getBoolean("um.antialiased")) {
            g2.addRenderingHints(Theme.renderingHints);
        }
        super.paintComponent(g2);
    }

    public void refreshState() {}

    public void resetState() {}

    @Override
    public void setToolTipText(final String tooltipText) {
        int w = 300;
        FontMetrics fm = getFontMetrics(getFont());
        // Text measured wider than 300 pixels in the current font is put in an HTML block 300
        // pixels wide with a 3-pixel margin, so the tooltip wraps onto several lines; shorter text
        // is passed on unchanged.
        if (SwingUtilities.computeStringWidth(fm, tooltipText) > w) {

            super.setToolTipText("<html><div style=\"margin:3px;width:"+w+"px;\">"+tooltipText+"</div></html>");
        } else {
            super.setToolTipText(tooltipText);
        }
    }
}
