/*
 * Shows the tracks of a TrackList in a sortable, draggable table and maps the user's selection
 * back to Track objects. Sorting reorders the view, so each selected view row is converted to its
 * model row before the model is asked. A drag packs the selected tracks' files into a file-list
 * transfer. A mouse listener and an action map add further actions, such as a preview of the first
 * selected track.
 */
package solvato;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * The tracks of the group opened in the file archive.
 */
public final class TrackTable extends SearchTable {
   final PlaylistManager browser;
   final LocalizedStrings strings = LocalizedStrings.getInstance();
   final Logger logger = Logger.getLogger(getClass().getName());
   boolean dragging;
   private final TrackList trackModel;
   private final ActionMap tableActions = new ActionMap();

   TrackTable(PlaylistManager browser, TrackList trackModel) {
      super(trackModel);
      this.browser = browser;
      this.trackModel = trackModel;
      setSortable(true);
      setDragEnabled(true);
      setTransferHandler(new TrackTransferHandler());
      addMouseListener(new TableMouseHandler(this));
      // The preview uses the first selected track, and only when something is selected and the
      // native player reports the checked feature.
      tableActions.put("previewTrack", new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            Track[] tracks = getSelectedTracks();
            if (tracks.length > 0 && NativePlayer.isFeatureAvailable(10)) {
               PreviewController.getInstance(TrackTable.this.browser).preview(tracks[0]);
            }
         }
      });
   }

   /**
    * Returns one entry per selected row, in the order getSelectedRows gives them; an empty
    * selection gives an empty array.
    */
   public Track[] getSelectedTracks() {
      int[] rows = getSelectedRows();
      Track[] tracks = new Track[rows.length];
      for (int i = 0; i < rows.length; i++) {
         // Once the table is sorted, a view index differs from the model index, so it must be
         // converted before the lookup.
         tracks[i] = getTrackAt(convertRowIndexToModel(rows[i]));
      }
      return tracks;
   }

   /**
    * Expects a model row, not a view row; an out-of-range row gives null.
    */
   public Track getTrackAt(int modelRow) {
      return trackModel.getTrackAt(modelRow);
   }

   /**
    * The tag dialog of the first selected track.
    */
   public TrackTagDialog getTagDialog() {
      // Needs at least one selected row; with none, the array is empty and indexing it throws.
      return new TrackTagDialog(this, getSelectedTracks()[0]);
   }

   public ActionMap getTableActions() {
      return tableActions;
   }

   /**
    * The table's UI has already toggled the row on a control-click.
    */
   void toggleRow(int row, boolean selected) {
   }

   public void refresh() {
      // Fires a full data change so that every row is read again, for example after the tag dialog
      // changed a track in place.
      trackModel.fireTableDataChanged();
   }

   public void resetSelection() {
      clearSelection();
   }

   /**
    * Drags the selected tracks as a list of files, which the playlists and the decks take.
    */
   private final class TrackTransferHandler extends TransferHandler {

      @Override
      public int getSourceActions(JComponent c) {
         return COPY_OR_MOVE;
      }

      @Override
      protected Transferable createTransferable(JComponent c) {
         // The file list is built once, when the drag starts, so it reflects the selection at that
         // moment.
         final List files = new ArrayList();
         for (Track track : getSelectedTracks()) {
            files.add(track.getFile());
         }
         return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
               return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
               // Only the standard Java file-list flavor is offered; getTransferData rejects any
               // other.
               return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
               if (!isDataFlavorSupported(flavor)) {
                  throw new UnsupportedFlavorException(flavor);
               }
               return files;
            }
         };
      }
   }
}
