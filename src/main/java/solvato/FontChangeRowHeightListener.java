/*
 * Refits row height after each font change by measuring the string "TEST" in the table's font and
 * setting the row height to that height plus a fixed padding.
 */
package solvato;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class FontChangeRowHeightListener implements PropertyChangeListener {
    private SearchTable table;

    FontChangeRowHeightListener(SearchTable table) {
        this.table = table;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        table.getFontMetrics(table.getFont()).getHeight();

        Rectangle2D fontRect = table.getFontMetrics(table.getFont()).getStringBounds("TEST", table.getGraphics());
        // The cast truncates, so a bound 14.8 pixels high gives 14 and rows 20 pixels high.
        int h = (int) fontRect.getHeight();
        int pad = 6;
        table.setRowHeight(h + pad);
    }
}
