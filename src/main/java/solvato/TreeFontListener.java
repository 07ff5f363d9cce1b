/*
 * Recomputes the tree's row height whenever its font property changes, from the measured bounds of
 * a sample string plus 6 pixels of padding.
 */
package solvato;

import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class TreeFontListener implements PropertyChangeListener {
    private StripedTree owner;

    TreeFontListener(final StripedTree tree) {
        super();
        owner = tree;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent evt) {

        FontMetrics fm = owner.getFontMetrics(owner.getFont());
        int height = fm.getHeight();

        String SET_TEXT = "TEST";
        Rectangle2D bounds = owner.getFontMetrics(owner.getFont())
                .getStringBounds(
                        SET_TEXT,
                        owner.getGraphics()
                );
        // Example: bounds 15.6 pixels high truncate to 15, giving a row height of 21.
        owner.setRowHeight((int) bounds.getHeight() + 6);
    }
}
