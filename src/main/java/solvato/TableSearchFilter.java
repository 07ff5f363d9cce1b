package solvato;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.PatternFilter;

/**
 * Accepts a row if the pattern matches any of its columns; once
 * enableSelectedColumnsOnly was called, only the visible columns of the
 * table are searched.
 */
public final class TableSearchFilter extends PatternFilter {
	private JXTable table;
    private boolean selectedColumnsOnly = false;
	/**
	 * Creates a new TableSearchFilter.
	 */
	public TableSearchFilter() {
		super();

        Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Creates a new TableSearchFilter for a JxTable.
	 *
     * @param table which is filtered
	 */
	public TableSearchFilter(JXTable table) {
		super();

        Logger.getLogger(this.getClass().getName());
		this.table = table;
	}

    public final void enableSelectedColumnsOnly(boolean enable) {
        selectedColumnsOnly = enable;
    }

    /**
     * Returns <code>true</code> if there is a match for the value
     * at position (<code>col</code>, <code>row</code>) of the data adapter
     * using the <code>Pattern</code> of this filter.<br>
     * Overrides superclass to return <code>true</code> if at least
     * one cell matches and false if no match at all found.
     *
     * @param row the row position (in view coordinates) of the cell to test
     * @return true if the text value of this cell contains the search text
     */
    public final boolean test(int row) {
        if (pattern != null) {
            // Only this filter's own column is checked for testability, even though every column
            // is searched.
            if (adapter.isTestable(getColumnIndex())) {
                // This branch needs the table from the second constructor; the no-argument
                // constructor leaves it null.
                if (selectedColumnsOnly) {
                    int modelIndex;
                    // getColumns(false) returns only the visible columns.
                    for (Iterator<TableColumn> iter = table.getColumns(!selectedColumnsOnly).iterator(); iter.hasNext(); ) {
                        // Reads by model index, so moved columns still give the right data.
                        modelIndex = iter.next().getModelIndex();
                        Object value = getInputValue(row, modelIndex);
                        if (value != null) {
                            // find matches anywhere inside the text, not only the whole value.
                            if (pattern.matcher(value.toString()).find()) {
                                return true;
                            }
                        }
                    }
                }
                else{
                    for (int i = 0; i < adapter.getColumnCount(); i++) {
                        Object value = getInputValue(row, i);
                        if (value != null) {
                            if (pattern.matcher(value.toString()).find()) {
                                return true;
                            }
                        }
                    }    
                }
            }
        }
        // A missing pattern, an untestable column or no matching cell all reject the row.
        return false;
    }

}
