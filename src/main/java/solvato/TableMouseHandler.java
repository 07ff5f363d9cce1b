/*
 * Mouse handling for the track table. The popup check runs on both press and release; it fixes the
 * selection and shows the track context menu, configured editable or read-only by the browser's
 * selected group. A left press either opens the configured double-click action or previews the
 * track under column 0. The press also updates the selection for ctrl, shift and plain clicks, and
 * sets the table's dragging flag, which release clears.
 */
package solvato;

import com.l2fprod.util.OS;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class TableMouseHandler extends MouseAdapter {
   private TrackTable table;

   TableMouseHandler(TrackTable t) {
      table = t;
   }

   private boolean showPopupIfTrigger(MouseEvent e) {
      boolean popup = false;
      // The Mac test holds on the press only; the Mac's release still carries the Meta flag.
      if (e.isPopupTrigger() || (SwingUtilities.isRightMouseButton(e) && e.isMetaDown() && OS.isMacintosh()
            && e.getID() == MouseEvent.MOUSE_PRESSED)) {
         popup = true;

         // end any cell editing, but throw away modifications
         if (table.isEditing()) {
            // Cancelling instead of stopping discards any pending edit before the menu acts on the
            // rows.
            table.getCellEditor().cancelCellEditing();
         }

         // if the element under the mouse is not selected, clear selection
         // (if it is already selected, leave state intact, because the array
         // of selected elements will be needed
         int row = table.rowAtPoint(e.getPoint());
         if (!table.isRowSelected(row)) {
            table.clearSelection();
            table.selectRow(row);
         }

         TreeGroup group = table.browser.getSelectedGroup();
         // Whether the browser's selected group is editable decides which menu items are offered.
         if (PlaylistManager.isEditableGroup(group)) {
            TrackContextMenu.getInstance(table.browser).configureEditable();
         } else {
            TrackContextMenu.getInstance(table.browser).configureReadOnly();
         }

         // display it
         TrackContextMenu.getInstance(table.browser).show(e.getComponent(), e.getX(), e.getY());
      }
      return popup;
   }

   @Override
   public void mousePressed(MouseEvent e) {
      boolean popup = showPopupIfTrigger(e);

      // The selection code below still runs when a popup was shown; its target row is already
      // selected by then.
      if (!popup && SwingUtilities.isLeftMouseButton(e)) {
         if (e.getClickCount() > 1) {
            if (SystemPreferences.getInstance().fa_getTableDoubleClickAction() == 
                  DoubleClickAction.ACTION_ID3_DIALOG) {
               // ID3 Dialog
               table.getTagDialog().showDialog();
            } else if (SystemPreferences.getInstance().fa_getTableDoubleClickAction()
                  == DoubleClickAction.ACTION_PREVIEWPLAYER) {
               // Runs the table's previewTrack action only when the native player reports feature
               // 10 as available.
               if (NativePlayer.isFeatureAvailable(10)) {
                  table.getTableActions().get("previewTrack").actionPerformed(null);
               }
            }
         } else {
            // preview
            if (NativePlayer.isFeatureAvailable(10)) {
               int viewColumn = table.columnAtPoint(e.getPoint());
               int column = table.convertColumnIndexToModel(viewColumn);
               // A single click on model column 0 previews that row's track; the row index is
               // converted from view to model before the lookup.
               if (column == 0) {
                  int row = table.convertRowIndexToModel(table.rowAtPoint(e.getPoint()));
                  Track track = table.getTrackAt(row);
                  if (track != null) {
                     PreviewController preview = PreviewController.getInstance(null);
                     preview.preview(track);
                  }
               }
            }
         }
      }

      int row = table.rowAtPoint(e.getPoint());

      // rowAtPoint gives -1 for a press outside any row, so the selection is cleared.
      if (row == -1) {
         // a press below the last row
         table.clearSelection();
      } else if (e.isControlDown()) {
         if (table.isRowSelected(row)) {
            // The row's current selection state is passed to toggleRow.
            table.toggleRow(row, true);
         } else {
            table.toggleRow(row, false);
         }
      } else if (e.isShiftDown()) {
         // extend selection from current selection origin
         int origin = table.getSelectedRow();
         // With no current selection, origin is -1 and only the pressed row is selected;
         // otherwise, e.g. origin 3 and a press on row 7 select rows 3 to 7.
         table.setRowSelectionInterval(origin == -1 ? row : origin, row);
      } else {
         if (table.isRowSelected(row)) {
            // A plain press on a selected row keeps a multi-row selection, so a drag can move all
            // of those rows; release then narrows it.
            ;
         } else {
            table.clearSelection();
            table.selectRow(row);
         }
      }

      // Set on every press; mouseReleased clears it.
      table.dragging = true;
   }

   @Override
   public void mouseReleased(MouseEvent e) {
      boolean popup = showPopupIfTrigger(e);
      table.dragging = false;
      if (popup) {
         e.consume();
         return;
      }

      // Non-left releases are consumed with no change to the selection.
      if (!SwingUtilities.isLeftMouseButton(e)) {
         e.consume();
         return;
      }

      int row = table.rowAtPoint(e.getPoint());
      if (e.isControlDown()) {
         if (table.isRowSelected(row)) {
            // nothing, keep multiple selection
         }
      } else {
         // A plain release on a selected row narrows the selection to that row, completing the
         // click that the press left untouched.
         if (table.isRowSelected(row) && !e.isShiftDown()) {
            table.clearSelection();
            table.selectRow(row);
         }
      }
      e.consume();
   }
}
