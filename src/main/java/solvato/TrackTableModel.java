/*
 * Exposes only the visible subset of a LibraryModel's tracks as table rows, with one column per
 * TrackColumn constant in declaration order.
 */
package solvato;

import javax.swing.table.AbstractTableModel;

/**
 * The listed tracks of the iTunes library, one column per TrackColumn.
 */
public final class TrackTableModel extends AbstractTableModel {
   private final LibraryModel model;

   public TrackTableModel(LibraryModel model) {
      this.model = model;
   }

   public int getRowCount() {
      return model.visibleIndices.length;
   }

   public int getColumnCount() {
      return TrackColumn.values().length;
   }

   @Override
   public String getColumnName(int column) {
      return TrackColumn.values()[column].label;
   }

   @Override
   public Class getColumnClass(int column) {
      return TrackColumn.values()[column].type;
   }

   public Object getValueAt(int row, int column) {
      // Table row n is entry visibleIndices[n] of the full track list; with visibleIndices {4, 9},
      // row 1 shows track 9.
      TrackEntry entry = (TrackEntry) model.tracks.get(model.visibleIndices[row]);
      switch (TrackColumn.values()[column]) {
         case ARTIST: return entry.artist;
         case TITLE: return entry.title;
         // Any column other than artist, title and length shows the genre.
         case LENGTH: return entry.length;
         default: return entry.genre;
      }
   }
}
