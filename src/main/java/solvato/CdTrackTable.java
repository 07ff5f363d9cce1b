/*
 * Shows title and length of the tracks in the dialog's current CD info, read live through an inner
 * model. refresh fires a data change and selects every row on the event thread, and
 * getSelectedTracks maps the selected rows back to the tracks.
 */
package solvato;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The tracks of the CD in the open-CD dialog; all are selected after each read.
 */
final class CdTrackTable extends JTable {

    private final OpenCdDialog dialog;
    private final AbstractTableModel model = new AbstractTableModel() {

        private final String[] names = {
            LocalizedStrings.getInstance().getText("soundplayer/playlist/jlabel[@id='col_title']"),
            LocalizedStrings.getInstance().getText("soundplayer/playlist/jlabel[@id='col_length']")};

        public int getRowCount() {
            // Without CD info the table has no rows, so no cell is asked for.
            return dialog.getCdInfo() == null ? 0 : dialog.getCdInfo().tracks.size();
        }

        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return names[column];
        }

        public Object getValueAt(int row, int column) {
            CdTrack track = dialog.getCdInfo().tracks.get(row);
            // The length is divided by 1000 into whole seconds, truncating; e.g. 245900 becomes
            // 245, shown as 04:05, and minutes are not wrapped, so 3600 seconds shows 60:00.
            long seconds = track.getLength() / 1000;
            return column == 0 ? track.getTitle() : String.format("%02d:%02d", seconds / 60, seconds % 60);
        }
    };

    CdTrackTable(OpenCdDialog dialog) {
        this.dialog = dialog;
        setModel(model);
    }

    final void refresh() {
        // Queued on the event thread, so the model change and selection happen there even when
        // called from a worker.
        SwingUtilities.invokeLater(() -> {
            model.fireTableDataChanged();
            selectAll();
        });
    }

    final CdTrack[] getSelectedTracks() {
        int[] rows = getSelectedRows();
        CdTrack[] tracks = new CdTrack[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Selected row indices index the track list directly, in the ascending order
            // getSelectedRows gives them.
            tracks[i] = dialog.getCdInfo().tracks.get(rows[i]);
        }
        return tracks;
    }
}
