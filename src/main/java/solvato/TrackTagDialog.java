package solvato;

import java.awt.GridLayout;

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
      String[] values = {track.getArtist(), track.getTitle(), track.getAlbum(), track.getSortArtist(), track.getComment()};
      JTextField[] fields = new JTextField[values.length];
      JPanel panel = new JPanel(new GridLayout(values.length, 2, 5, 5));
      for (int i = 0; i < values.length; i++) {
         fields[i] = new JTextField(values[i], 30);
         panel.add(new JLabel(LABELS[i]));
         panel.add(fields[i]);
      }
      if (JOptionPane.showConfirmDialog(table, panel, track.getPath(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
         track.setArtist(fields[0].getText());
         track.setTitle(fields[1].getText());
         track.setAlbum(fields[2].getText());
         track.setSortArtist(fields[3].getText());
         track.setComment(fields[4].getText());
         ArchiveManager.getInstance().getDatabase().updateFile(track);
         Id3TagWriter.getInstance().write(track, true);
         table.refresh();
      }
   }
}
