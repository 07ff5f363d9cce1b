/*
 * Keeps a SearchTable's search in step with its column model: adding, removing or moving a column
 * makes the table recompute which view column indices its searchable covers. Margin and selection
 * changes need no update, so those two callbacks do nothing.
 */
package solvato;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

final class ColumnChangeListener implements TableColumnModelListener {
    private SearchTable table;

    ColumnChangeListener(SearchTable table) {
        this.table = table;
    }

    public final void columnAdded(TableColumnModelEvent e) {
        table.updateSearchColumns();
    }

    public final void columnRemoved(TableColumnModelEvent e) {
        table.updateSearchColumns();
    }

    public final void columnMoved(TableColumnModelEvent e) {
        table.updateSearchColumns();
    }

    public final void columnMarginChanged(ChangeEvent e) {

    }

    public final void columnSelectionChanged(ListSelectionEvent e) {

    }
}
