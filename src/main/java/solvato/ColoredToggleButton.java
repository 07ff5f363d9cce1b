package solvato;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * Class ColoredToggleButton.
 * Subclass of JToggleButton with the special checkbox colors set. Made with a text, it switches
 * between normal and selected colours whenever the selection changes.
 */
public class ColoredToggleButton extends JToggleButton implements ItemListener {

    /** The onBackground special checkbox color */
    private Color onBackground = UIManager.getColor("checkbox.bgc.on");

    /** The onForeground special checkbox color */
    private Color onForeground = UIManager.getColor("checkbox.fgc.on");

    /** The offForeground special checkbox color */
    private Color offForeground = UIManager.getColor("checkbox.fgc");

    /** The customBackground, checkbox color */
    private Color customBackground = UIManager.getColor("checkbox.bgc");

    /** The focus color */
    private Color focusForeground = UIManager.getColor("checkbox.fgc.focus");

    /**
     * Not read or written by the shown code.
     */
    private boolean checkedFlag = false;

    /**
     * Creates ColoredToggleButton with no text and no image,
     */
    public ColoredToggleButton() {
        super();
    }

    /**
     * Creates ColoredToggleButton with text.
     * @param text the button text
     */
    public ColoredToggleButton(final String text) {
        super(text);
        this.refreshColors();
        this.addItemListener(this);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Colours are reapplied after a look-and-feel change, because super.updateUI may reset
        // them.
        this.refreshColors();
    }

    public void itemStateChanged(ItemEvent event) {
        this.refreshColors();
    }

    private void refreshColors() {
        if (this.isSelected()) {
            this.setBackground(this.getOnBackground());
            this.setForeground(this.getOnForeground());
        } else {
            this.setBackground(this.getCustomBackground());
            this.setForeground(this.getOffForeground());
        }
    }

    /**
     * @return the customBackground
     */
    public Color getCustomBackground() {
        return customBackground;
    }

    /**
     * Optional custom background.
     * @param customColor the color to set
     */
    public void setCustomBackground(final Color customColor) {
        this.customBackground = customColor;
    }

    /**
     * @return the onBackground
     */
    public Color getOnBackground() {
        return onBackground;
    }

    /**
     * Sets the onBackground special color of the checkbox when selected.
     * @param onBackground the new onBackground to set
     */
    public void setOnBackground(final Color onBackground) {
        this.onBackground = onBackground;
    }

    /**
     * Gets the off foreground color.
     * @return the off foreground color
     */
    public Color getOffForeground() {
        return offForeground;
    }

    /**
     * Sets the off foreground color.
     * @param offFg the new off foreground color
     */
    public void setOffForeground(final Color offFg) {
        this.offForeground = offFg;
    }

    /**
     * Gets the focus foreground color.
     * @return the focus foreground color
     */
    public Color getFocusForeground() {
        return focusForeground;
    }

    /**
     * Sets the focus foreground color.
     * @param focusFg the new focusForeground colors
     */
    public void setFocusForeground(final Color focusFg) {
        this.focusForeground = focusFg;
    }

    /**
     * Gets the onForeground special color of the checkbox when selected.
     * @return the onForeground
     */
    public Color getOnForeground() {
        return onForeground;
    }

    /**
     * Sets the onForeground special color of the checkbox when selected.
     * @param onForeground the onForeground to set
     */
    public void setOnForeground(final Color onForeground) {
        this.onForeground = onForeground;
    }

    /**
     * {@inheritDoc}
     * @param graphics the <code>Graphics</code> object to protect
     */
    @Override
    protected void paintComponent(final Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;
        if (UIManager.getBoolean("um.antialiased")) {
            // The hints are added to the caller's Graphics before the look and feel paints.
            g2.addRenderingHints(Theme.renderingHints);
        }
        super.paintComponent(g2);
    }

    public final void paintButton(final Graphics2D g2) {
        // Paints through the superclass directly, without the antialiasing step in paintComponent.
        super.paintComponent(g2);
    }

    @Override
    public void processMouseEvent(final MouseEvent e) {
        super.processMouseEvent(e);
    }

    public final boolean toggleSelected() {
        // Returns the state read back after the change, which is the new selection.
        setSelected(!isSelected());
        return isSelected();
    }

    /**
     * Sets whether or not this component is drawn with an opaque
     * background. A request for a non-opaque button is turned into an
     * opaque one when UiUtils requires it for this button.
     *
     * @param isOpaque  See <a href="#isOpaque">isOpaque</a> for the
     *          definition of an opaque component.
     */
    @Override
    public void setOpaque(final boolean isOpaque) {
        // Only a request for a non-opaque button can be overridden; true always passes through.
        boolean opaque = isOpaque;
        // Under the classic Windows style, Windows buttons are forced to stay opaque.
        if (!opaque && UiUtils.usesClassicWindowsStyle()) {
            // The button check is nested inside the style check, so it runs only under that style.
            if (UiUtils.isWindowsButton(this)) {
                opaque = true;
            }
        }
        super.setOpaque(opaque);
    }
}
