/*
 * A JXTable set up for keyboard search and row navigation. Both constructors run initTable, which
 * styles the column control, installs a TableSearch when search is enabled, swaps in the Aqua
 * header UI on macOS, and sets colors, selection mode, mouse listeners and font-driven row height.
 * The searchable's columns are recomputed from the visible column order whenever
 * ColumnChangeListener reports a change. Selection goes through changeSelection, which accepts
 * only the row under the mouse point while one is set; the select helpers clamp or wrap indices
 * and may request focus. On macOS, sorting also writes header client properties for the Aqua sort
 * arrows.
 */
package solvato;

import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.painter.AbstractLayoutPainter.HorizontalAlignment;
import org.jdesktop.swingx.painter.TextPainter;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.TableColumnExt;

public class SearchTable extends JXTable {

    private static final Border noFocusBorder = BorderFactory.createEmptyBorder(0, 4, 0, 4);
    private static final CellRendererPane cp = new CellRendererPane();
    private static Color alternateColor = new Color(0xf4f4fb);
    private static Color backgroundColor = Color.white;
    private static Color gridColor = Color.red;
    /**
     * Static, so turning it off affects every SearchTable.
     */
    public static boolean requestFocusOnSelect = true;

    private static final Color queueColor = new Color(0x7daaea);
    private static final Color errorColor = new Color(0xe0e0e0);
    private static final Color currentColor = new Color(0xc0c0c0);
    private static final Color defaultGreyColor = new Color(0xd9d9d9);

    private static final Color compileWarnColor = new Color(0x346dbe);
    private static final Color compileFailColor = new Color(0xd9d9d9);


    private static final Color compileOKColor = new Color(0xacacac);

    private static TextPainter emptyTextPainter;

    static{
        emptyTextPainter = new TextPainter();
        emptyTextPainter.setFillPaint(Color.red);
        emptyTextPainter.setHorizontalAlignment(HorizontalAlignment.CENTER);

    }

    protected TableSearchable searchable;
    /**
     * Field initializers run before the constructor body, so this is already true when initTable
     * checks it, and every new table starts with search installed.
     */
    private boolean searchEnabled = true;
    private Map cache = new HashMap(1);

    private String filterText = null;

    private Color rowColor = UIManager.getColor("Table.alternateBackground.2");
    private Color markerColor = Color.red;
    private Logger logger = Logger.getLogger(getClass().getName());
    private int hoverRow = 0;
    private Point mousePoint = null;

    private SearchType searchType = SearchType.SEARCH_TYPE_FILTER;
    /**
     * When true, isCellEditable refuses every cell.
     */
    boolean readOnly = false;

    public SearchTable() {
        super();
        initTable();
    }


    private void initTable() {

        setColumnControlVisible(true);
        // set quaqua table style!
        JComponent columnControl = getColumnControl();
        if (columnControl != null) {
            if (columnControl instanceof ColumnControlButton) {
                ColumnControlButton colButton = (ColumnControlButton)columnControl;
                colButton.putClientProperty("Quaqua.Button.style", "tableHeader");

            }
        }

        if(searchEnabled){
            installSearchable();
        }


        // install mac osx sort arrows on table header
        JTableHeader header = getTableHeader();
        if (OsDetector.isMac()) {
            try {
                Class<?> aquaTableHeaderUI;
                Constructor<?> cons;
                // Tries the apple.laf class first. If any step fails, the catch block tries
                // com.apple.laf, and a second failure keeps the default header UI.
                if ((aquaTableHeaderUI = Class.forName("apple.laf.AquaTableHeaderUI")) != null
                    && (cons = aquaTableHeaderUI.getConstructor(null)) != null) {
                    Object ui = cons.newInstance();
                    if (ui != null && ui instanceof TableHeaderUI) {
                        header.setUI((TableHeaderUI) ui);
                    }
                }
            } catch (Exception e) {
                try {
                    Class<?> aquaTableHeaderUI;
                    Constructor<?> cons;
                    if ((aquaTableHeaderUI = Class.forName("com.apple.laf.AquaTableHeaderUI")) != null
                            && (cons = aquaTableHeaderUI.getConstructor(null)) != null) {
                        Object ui = cons.newInstance();
                        if (ui != null && ui instanceof TableHeaderUI) {
                            header.setUI((TableHeaderUI) ui);
                        }
                    }
                } catch (Exception e1) {

                }
            }
        }

        setOpaque(false);
        // The later setGridColor call replaces this red, leaving grid lines in 0xd9d9d9.
        setGridColor(gridColor);

        setIntercellSpacing(new Dimension(0,0));

        // Horizontal lines off, vertical lines on.
        setShowGrid(false, true);

        setRolloverEnabled(false);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setBackground(backgroundColor);
        // Must come after setBackground, because that override recomputes rowColor and would
        // otherwise replace the alternate color.
        rowColor = alternateColor;

        setForeground(Color.black);
        setGridColor(new Color(0xd9d9d9));
        setSelectionBackground(UIManager.getColor("Table.selectionBackground"));
        setSelectionForeground(UIManager.getColor("Table.selectionForeground"));
        installMouseListeners();

        addPropertyChangeListener("font", new FontChangeRowHeightListener(this));
    }

    private void installSearchable() {
        // Only the first install adds the column listener; later calls from setSearchEnabled reuse
        // it, so column updates are not run twice.
        if(searchable == null){
            getColumnModel().addColumnModelListener(new ColumnChangeListener(this));
        }
        // Each call builds a fresh TableSearch with the settings below and then pushes the current
        // columns to it.
        searchable = new TableSearch(this, this);

        searchable.setCaseSensitive(false);
        searchable.setWildcardEnabled(true);
        searchable.setRepeats(true);
        searchable.setSearchingDelay(5);
        updateSearchColumns();
    }


    public boolean isCellEditable(int row, int column){
        return !readOnly && super.isCellEditable(row, column);
    }
    protected final void updateSearchColumns() {
        // getColumns returns only visible columns in view order, and each model index is mapped
        // back to its view position. For example, three visible columns give [0, 1, 2], and hidden
        // columns are left out of the search.
        List cols = getColumns();
        int[] indices = new int[cols.size()];
        int i = 0;
        for (Iterator colIter = cols.iterator(); colIter.hasNext();){
            TableColumn col = (TableColumn) colIter.next();
            indices[i] = convertColumnIndexToView(((TableColumnExt)col).getModelIndex());
            i++;
        }
        // Requires searchable to exist; installSearchable sets it before calling here.
        searchable.setSearchColumnIndices(indices);
    }

    public void setBackground(Color bg) {
        super.setBackground(bg);

        // Recomputed from the new background on every call, including the call made in initTable.
        rowColor = Utils.blend(getBackground(),getBackground());
    }

    private void installMouseListeners() {
        // Removes the existing listeners and adds them back so that DragSelectListener is
        // registered ahead of them; it also receives mouse motion.
        MouseListener[] listeners = getMouseListeners();
        for(MouseListener listener:listeners){
            removeMouseListener(listener);
        }
        DragSelectListener dragL = new DragSelectListener(this);
        addMouseMotionListener(dragL);
        addMouseListener(dragL);
        for(MouseListener listener:listeners){
            addMouseListener(listener);
        }
    }


    public final void setMousePoint(Point point) {
        mousePoint = point;
    }

    public SearchTable(TableModel dm) {
        super(dm);
        initTable();
    }



    public final void refreshData(){
        getTableModel().fireTableDataChanged();
    }


    public final TableColumnExt getColumnByModelIndex(int modelIndex){
        TableColumn col;
        // getColumns(true) includes hidden columns, so hidden ones are found too; the method
        // returns null when no column has this model index.
        for(Iterator i = getColumns(true).iterator();i.hasNext();){
            col = ((TableColumn)i.next());
            if(col.getModelIndex() == modelIndex) {
                return (TableColumnExt) col;
            }
        }

        return null;
    }


    public final int getNextRow(int currentRow, boolean wrapAround, boolean lastFallback) {
        // With no current row, and with neither wrapping nor fallback, there is no next row.
        if(!lastFallback && currentRow == -1 && !wrapAround) {
            return -1;
        }
        int nr = currentRow + 1;
        int rCount = getRowCount();
        // With 5 rows and currentRow 4, nr is 5: wrapAround gives 0, lastFallback gives 4, and
        // otherwise the result is -1. With 0 rows, wrapAround still yields 0.
        if (nr > rCount - 1){
            if(wrapAround) {
                nr = 0;
            }
            else if(lastFallback){
                nr = rCount - 1;
            } else {
                nr = -1;
            }
        }

        return nr;
    }

    public final int getPreviousRow(int currentRow, boolean jumpToLast) {
        int nr = currentRow - 1;
        // For example, currentRow 0 gives -1, which becomes the last row with jumpToLast and 0
        // without it.
        if (nr < 0){
            if(jumpToLast) {
                nr = getRowCount() - 1;
            } else nr = 0;
        }

        return nr;
    }


    public final int getSelectedModelColumn(){
        return convertColumnIndexToModel(getSelectedColumn());
    }

    public final int getSelectedModelRow(){
        return convertRowIndexToModel(getSelectedRow());
    }

    public int getSelectedRow(){
        return super.getSelectedRow();


    }

    public int convertRowIndexToModel(int row) {
        // Any exception from the superclass conversion is returned as -1, the usual no-row value.
        try{
            return super.convertRowIndexToModel(row);
        }
        catch(Exception e){
            return -1;
        }
    }

    /**
     * Casts the model, so a model not derived from AbstractTableModel fails here and in
     * refreshData.
     */
    protected AbstractTableModel getTableModel(){
        return (AbstractTableModel)getModel();
    }

    public String getToolTipText(MouseEvent event) {
        return null; // turn tooltips off
    }



    public Object getValueAt(int row, int column) {
        return super.getValueAt(row, column);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
    }


    public void selectRow(int rowIndex){
        // Clamps into range: -3 becomes 0, and 12 in a 10-row table becomes 9; an empty table ends
        // with -1.
        if(rowIndex < 0) {
            rowIndex = 0;
        }
        else if(rowIndex >= getRowCount()) {
            rowIndex = getRowCount()-1;
        }
        // Keeps the selected column and goes through the changeSelection override, so the call has
        // no effect while a mouse point is set on another row.
        changeSelection(rowIndex,getSelectedColumn(),false,false);
        if(requestFocusOnSelect){
            requestFocus(true);
        }
    }

    public void changeSelection(int row, int column, boolean toggle, boolean extend) {
        int pointRow = -1;
        // mousePoint is set from outside through setMousePoint; while it is non-null, only a
        // change to the row under that point is accepted.
        if(mousePoint != null){
            pointRow = rowAtPoint(mousePoint);
        }

        if(mousePoint == null || row == pointRow){
            // Rows at or past the row count are dropped without error.
            if(row < getRowCount()) {
                super.changeSelection(row, column, toggle, extend);
            }
        }
    }


    public int[] getSelectedRows() {
        int[] rInds = super.getSelectedRows();
        return rInds;
    }


    public final void selectFirstRow(){
        selectRow(0);
    }


    public final void selectLastRow(){
        selectRow(getRowCount()-1);
    }


    public final void selectNextRow(){

        selectNext(true);
    }


    public final void selectNext(boolean loopArround){
        int curId = getSelectedRow();
        // With no selection, getSelectedRow is -1, so this starts at row 0.
        curId++;

        // For example, with 3 rows and row 2 selected, curId 3 wraps to 0 when looping and stays
        // at 2 otherwise.
        if(curId >= getRowCount()){
            if(!loopArround) {
                curId = getRowCount()-1;
            }
            else {
                curId =0;
            }
        }
        else if(curId < 0) {
            if(loopArround) {
                curId = getRowCount()-1;
            }
            else {
                curId = 0;
            }
        }

        // Clearing first leaves the new row as the only selection.
        clearSelection();
        selectRow(curId);
    }


    public final void selectPreviousRow(){
        selectPrevious(true);
    }


    public final void selectPrevious(boolean loopArround){
        int curId = getSelectedRow();
        // Row 0 selected gives -1, which becomes the last row when looping and 0 otherwise. With
        // no selection, curId is -2 and is handled the same way.
        curId--;

        if(curId >= getRowCount()){
            if(!loopArround) {
                curId = getRowCount()-1;
            }
            else {
                curId =0;
            }
        }
        else if(curId < 0) {
            if(loopArround) {
                curId = getRowCount()-1;
            }
            else {
                curId = 0;
            }
        }

        clearSelection();
        selectRow(curId);
    }


    /**
     * With multiselect on, the row's selection is toggled; with it off, the row becomes the only
     * selected row.
     */
    public final void selectRowIndex(int index, boolean multiselect){
        ListSelectionModel sm = getSelectionModel();
        // Indices at or past the row count are ignored, and so is the focus request.
        if(index < getRowCount()){
            if(multiselect){
                changeSelection(index,getSelectedColumn(),true,false);
            }
            else {
                sm.setSelectionInterval(index,index);
            }
            if(requestFocusOnSelect){
                requestFocus(true);
            }
        }
    }

    public final void repaintTable(boolean wantRelayoutMain) {
        // Repaints only; the flag is not read.
        repaint();
    }



    public void setSortOrder(int colIndex, SortOrder sortOrder) {
        super.setSortOrder(colIndex, sortOrder);
        if(OsDetector.isMac()) {
            updateSortIndicator(colIndex);
        }
    }

    /**
     * Sets the client properties the Aqua header reads: the sorted column index and a direction
     * string chosen from the column's sort order.
     */
    private void updateSortIndicator(int colIndex) {
        JTableHeader header;
        (header = getTableHeader()).putClientProperty("JTableHeader.selectedColumn", colIndex);
        header.putClientProperty("JTableHeader.sortDirection", getSortOrder(colIndex).isAscending()?"ascending":"decending");
    }

    public final void setSearchEnabled(boolean enabled) {
        this.searchEnabled = enabled;
        if(this.searchEnabled){
            installSearchable();
            // Typing goes to the searchable instead of starting a cell edit; disabling search
            // reverses this.
            setAutoStartEditOnKeyStroke(false);
        }
        else {
            if(searchable != null){
                SearchableUtils.uninstallSearchable(searchable);
            }
            setAutoStartEditOnKeyStroke(true);

        }
    }

    public void toggleSortOrder(int columnIndex) {
        super.toggleSortOrder(columnIndex);
        if(OsDetector.isMac()) {
            updateSortIndicator(columnIndex);
        }
    }

    public void updateUI() {
        super.updateUI();
        Color color = UIManager.getColor("Table.alternateBackground.2");
        // Fills rowColor only when nothing has set it yet, so an existing row color survives
        // look-and-feel changes.
        if(rowColor == null){
            rowColor = color;
        }
    }
}
