package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Class AntialiasedTitledBorder
 * The title position and justification are always TOP and CENTER.
 */
public final class AntialiasedTitledBorder extends TitledBorder {
    /**
     * The given position and justification are ignored; they are always TOP and CENTER.
     */
    public AntialiasedTitledBorder(final Border border, final String title, final int titlePos,
            final int titleJustification, final Font titleFont, final Color titleColor) {
        super(border, title, TOP, CENTER, titleFont, titleColor);
    }

    @Override
    public final void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width,
            final int height) {
        Graphics2D g2 = (Graphics2D) g;
        // The antialiasing decision comes from system preferences, and the hints come from the
        // shared Theme.
        if (SystemPreferences.getInstance().isAntialiased()) {
            Theme theme = Theme.getInstance();
            g2.addRenderingHints(theme.renderingHints);
        }
        // Painting uses the same Graphics object, so the added hints also stay in effect for later
        // painting with it.
        super.paintBorder(c, g2, x, y, width, height);
    }
}
