/*
 * Builds a sortable, multi-select track table on a TrackTableModel made from the given library
 * model, sizes the title and length columns, and installs one TrackCellRenderer per column; both
 * accessors return that same model.
 */
package solvato;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table listing basic track properties.
 */
public final class ITunesTrackTable extends SearchTable {

                private TrackTableModel trackModel;

                public ITunesTrackTable(
                                LibraryModel libraryModel) {

                        super();
                        trackModel = new TrackTableModel(libraryModel);
                        setModel(trackModel);
                        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                        setColumnControlVisible(true);
                        setSortable(true);
                        TableColumnModel tm = this.getColumnModel();
                        // Columns are found by TrackColumn.index, so the model's column order must
                        // agree with the enum; equal minimum and maximum widths fix the length
                        // column at 50 pixels.
                        tm.getColumn(TrackColumn.TITLE.index).setPreferredWidth(140);
                        tm.getColumn(TrackColumn.LENGTH.index).setMinWidth(50);
                        tm.getColumn(TrackColumn.LENGTH.index).setMaxWidth(50);

                        TableColumn column = null;
                        for (int i = 0; i < this.getColumnCount(); i++) {
                                // Looks each column up by its header name, so names must be
                                // unique; the renderer receives the loop position i as its column
                                // number.
                                column = this.getColumn(this.getColumnName(i));
                                column.setCellRenderer(new TrackCellRenderer(this, i));
                        }
                }

                public final TrackTableModel initTable() {

                        return trackModel;
                }

                @Override
                public final AbstractTableModel getTableModel() {

                        return trackModel;
                }
        }
