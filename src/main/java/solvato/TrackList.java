/*
 * Adapts a list of Track objects to a Swing table model, with one row per track and one column per
 * field. Each mutator changes the list first and then fires the matching table event, so attached
 * tables repaint. A cell edit also updates the track in the archive database.
 */
package solvato;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A list of tracks, shown as a table of their fields.
 */
public class TrackList extends AbstractTableModel {
   private static final String[] COLUMNS = {"Artist", "Title", "Album", "Genre", "BPM", "Length"};

   /**
    * Raw list of Track objects, which setTracks may replace with the caller's own list.
    */
   private List tracks = new ArrayList();

   /**
    * Keeps the given list itself, not a copy, so later changes the caller makes to it show up here
    * without any event.
    */
   public void setTracks(List tracks) {
      this.tracks = tracks;
      fireTableDataChanged();
   }

   public void addTrack(Track track) {
      tracks.add(track);
      // The new track is always the last row, so the event covers only that index.
      fireTableRowsInserted(tracks.size() - 1, tracks.size() - 1);
   }

   public void removeTrack(Track track) {
      // indexOf matches by equals and finds only the first match; a track that is not in the list
      // is ignored and no event fires.
      int row = tracks.indexOf(track);
      if (row != -1) {
         tracks.remove(row);
         fireTableRowsDeleted(row, row);
      }
   }

   public Track getTrackAt(int row) {
      // Returns null instead of throwing for a row outside 0..size-1.
      return row < 0 || row >= tracks.size() ? null : (Track) tracks.get(row);
   }

   public int getRowCount() {
      return tracks.size();
   }

   public int getColumnCount() {
      return COLUMNS.length;
   }

   @Override
   public String getColumnName(int column) {
      return COLUMNS[column];
   }

   public Object getValueAt(int row, int column) {
      Track track = getTrackAt(row);
      switch (column) {
         case 0: return track.getArtist();
         case 1: return track.getTitle();
         case 2: return track.getAlbum();
         case 3: return track.getSortArtist();
         case 4: return track.getRating();
         default: return track.getFormattedDuration();
      }
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      return column < 4;
   }

   /**
    * Stores an edited field in the archive.
    */
   @Override
   public void setValueAt(Object value, int row, int column) {
      Track track = getTrackAt(row);
      // Only columns 0 to 3 are editable and the editor hands back text, so the cast expects a
      // String.
      String text = (String) value;
      switch (column) {
         case 0: track.setArtist(text); break;
         case 1: track.setTitle(text); break;
         case 2: track.setAlbum(text); break;
         default: track.setSortArtist(text);
      }
      ArchiveManager.getInstance().getDatabase().updateFile(track);
      fireTableRowsUpdated(row, row);
   }
}
