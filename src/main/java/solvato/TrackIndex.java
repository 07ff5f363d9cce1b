package solvato;

import java.util.ArrayList;

import javax.swing.event.DocumentEvent;

/**
 * Chooses the tracks the iTunes picker lists: those of the selected playlist (all tracks while
 * none is chosen) that contain the search text in their artist, title or genre.
 */
public final class TrackIndex {
   private final LibraryModel model;
   private LibraryPlaylist playlist;
   private String text = "";

   public TrackIndex(LibraryModel model) {
      this.model = model;
      // Fills visibleIndices at once, so the table never reads it unset.
      update();
   }

   public void select(int playlistIndex) {
      // An index outside the playlists, such as -1, selects all tracks.
      playlist = playlistIndex < 0 || playlistIndex >= model.playlists.size() ? null : (LibraryPlaylist) model.playlists.get(playlistIndex);
      update();
   }

   public void filterChanged(DocumentEvent e, String searchText) {
      // searchText must not be null; an empty one matches every track.
      text = searchText.toLowerCase();
      update();
   }

   private void update() {
      ArrayList indices = new ArrayList();
      if (playlist == null) {
         for (int i = 0; i < model.tracks.size(); i++) {
            indices.add(i);
         }
      } else {
         // Playlist entries are indices into model.tracks.
         indices.addAll(playlist.getTracks());
      }
      ArrayList visible = new ArrayList();
      for (Object index : indices) {
         TrackEntry entry = (TrackEntry) model.tracks.get((Integer) index);
         // The newline between fields keeps a search from matching across two of them, such as the
         // end of an artist and the start of a title.
         if ((entry.artist + "\n" + entry.title + "\n" + entry.genre).toLowerCase().contains(text)) {
            visible.add(index);
         }
      }
      model.visibleIndices = new int[visible.size()];
      for (int i = 0; i < visible.size(); i++) {
         model.visibleIndices[i] = (Integer) visible.get(i);
      }
   }
}
