package solvato;

import com.jidesoft.swing.TableSearchable;

import java.awt.event.KeyEvent;

import javax.swing.JTable;

/**
 * Class TableSearch
 * Gets the values of single cells in the table.
 */
@SuppressWarnings("PMD.CloseResource")
final class TableSearch extends TableSearchable {
    /**
     * The table this searchable belongs to; its readOnly flag is toggled around key handling.
     */
    private SearchTable owner;

    /**
     * Constructor
     * @param table the owning search table
     * @param component the associated component
     */
    TableSearch(final SearchTable table, final JTable component) {
        // The searchable works on the JTable passed here, which getElementAt reads back from
        // _component.
        super(component);
        owner = table;
    }

    //
    // Overridden methods from Searchable class
    //

    /**
     * Gets the value of the cell at the given search position.
     * Depending on the column and row selection settings, the index is a column index,
     * a row index or a cell index counted row by row. When only selected rows are searched,
     * cells outside the search columns yield <code>null</code>.
     *
     * @param index value of the position to recalculate
     * @return the value of the cell at the position index
     */
    @Override
    protected final Object getElementAt(final int index) {
        // The index maps to a cell in one of three ways. With 4 columns, index 9 is row 2, column
        // 1.
        JTable table = (JTable) _component;
        if(isColumnSelectionAllowed(table)) {
            return getValueAt(table, getMainIndex(), index);
        } else if(isRowSelectionAllowed(table)) {
            return getValueAt(table, index, getMainIndex());
        } else if(isSearchSelectedRows()) {
            boolean isSearch = false;
            // Only the column part of the index is checked against the search columns; the row
            // part is not.
            int colIndex = index % table.getColumnCount();
            // The loop runs over all search columns. Duplicate entries give the same result.
            for(int i : getSearchColumnIndices()) {
                if(i == colIndex) {
                    isSearch = true;
                }
            }
            if(isSearch) {
                return getValueAt(table, index / table.getColumnCount(), colIndex);
            } else {
                // Returning null skips cells outside the search columns, but their positions keep
                // the index layout unchanged.
                return null;
            }
        } else {
            return getValueAt(table, index / table.getColumnCount(), index % table.getColumnCount());
        }
    }

    //
    // Event handling methods
    //
    @Override
    protected final void keyTypedOrPressed(final KeyEvent event) {
        owner.readOnly = event.getKeyCode() != KeyEvent.VK_F2;
        // F3 steps to the next match of the current searching text before the normal key handling
        // runs.
        if(event.getKeyCode() == KeyEvent.VK_F3) {
            this.setSelectedIndex(this.findNext(owner.searchable.getSearchingText()), false);
        }
        // readOnly stays true while the superclass handles any key other than F2, and is reset to
        // false afterwards in every case.
        super.keyTypedOrPressed(event);
        owner.readOnly = false;
    }
}
