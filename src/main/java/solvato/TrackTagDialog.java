/*
 * Shows a modal form with one track's artist, title, album, genre and comment, filled in from the
 * track. On OK the fields are copied back into the track. The track is then updated in the archive
 * database, its tags are written by Id3TagWriter and the owning table is refreshed; on cancel
 * nothing changes. The genre choices come from the list kept in genres.xml in the data directory.
 */
package solvato;

import com.solvato.id3.Id3Genres;
import com.solvato.preferences.SystemPreferences;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the tags of one archive track; they are stored in the archive and written to the file.
 */
public final class TrackTagDialog {
   private static final String[] LABELS = {"Artist", "Title", "Album", "Genre", "Comment"};
   private final TrackTable table;
   private final Track track;

   TrackTagDialog(TrackTable table, Track track) {
      this.table = table;
      this.track = track;
   }

   public void showDialog() {
      // Indexes of this array match LABELS: 0 artist, 1 title, 2 album, 3 genre, 4 comment.
      String[] values = {track.getArtist(), track.getTitle(), track.getAlbum(), track.getSortArtist(), track.getComment()};
      // The genre is chosen from the genre list, or typed; a typed genre joins the list.
      File genresFile = new File(SystemPreferences.getInstance().getUMDataDirectory(), "genres.xml");
      Id3Genres genres = Id3Genres.getInstance(genresFile);
      JComboBox genre = new JComboBox(genres.toArray());
      genre.setEditable(true);
      genre.setSelectedItem(values[3]);
      JTextField[] fields = new JTextField[values.length];
      JPanel panel = new JPanel(new GridLayout(values.length, 2, 5, 5));
      for (int i = 0; i < values.length; i++) {
         fields[i] = new JTextField(values[i], 30);
         panel.add(new JLabel(LABELS[i]));
         panel.add(i == 3 ? genre : fields[i]);
      }
      if (JOptionPane.showConfirmDialog(table, panel, track.getPath(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
         track.setArtist(fields[0].getText());
         track.setTitle(fields[1].getText());
         track.setAlbum(fields[2].getText());
         // Reads the text in the combo's editor, so a typed genre is taken as well as one picked
         // from the list.
         String genreText = String.valueOf(genre.getEditor().getItem());
         track.setSortArtist(genreText);
         // The genre file is rewritten only when add reports the genre as new.
         if (genres.add(genreText)) {
            genres.saveToDisk(genresFile);
         }
         track.setComment(fields[4].getText());
         ArchiveManager.getInstance().getDatabase().updateFile(track);
         Id3TagWriter.getInstance().write(track, true);
         table.refresh();
      }
   }
}
