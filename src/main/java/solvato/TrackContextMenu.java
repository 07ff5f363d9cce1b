/*
 * Popup menu of the archive's track table; each item acts on the tracks selected in the browser's
 * table. Items are loading onto either deck, previewing, tag editing, writing, reloading,
 * analysing, removing from the playlist and deleting files. The playlist's editability decides
 * whether the remove item shows.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Context menu of the archive's track table.
 */
public final class TrackContextMenu extends JPopupMenu implements ActionListener {
   /**
    * A single menu serves every caller and stays bound to the browser given on the first call.
    */
   private static TrackContextMenu instance;
   private final PlaylistManager browser;
   /**
    * JPopupMenu.add(String) creates and returns the item, so the field order is also the menu
    * order.
    */
   private final JMenuItem deck1 = add("Load on deck 1");
   private final JMenuItem deck2 = add("Load on deck 2");
   private final JMenuItem preview = add("Preview");
   private final JMenuItem tags = add("Edit tags...");
   private final JMenuItem writeTags = add("Write tags to files");
   private final JMenuItem reloadTags = add("Reload tags");
   private final JMenuItem analyse = add("Analyse BPM and gain");
   private final JMenuItem remove = add("Remove from playlist");
   private final JMenuItem delete = add("Delete files...");

   private TrackContextMenu(PlaylistManager browser) {
      this.browser = browser;
      for (JMenuItem item : new JMenuItem[] {deck1, deck2, preview, tags, writeTags, reloadTags, analyse, remove, delete}) {
         item.addActionListener(this);
      }
   }

   /**
    * Later calls with a different browser return the menu built for the first one.
    */
   public static synchronized TrackContextMenu getInstance(PlaylistManager browser) {
      if (instance == null) {
         instance = new TrackContextMenu(browser);
      }
      return instance;
   }

   /**
    * Only the remove item changes; the other items stay visible for both kinds of playlist.
    */
   public void configureEditable() {
      remove.setVisible(true);
   }

   public void configureReadOnly() {
      remove.setVisible(false);
   }

   public void actionPerformed(ActionEvent e) {
      TrackTable table = browser.getTrackTable();
      Track[] tracks = table.getSelectedTracks();
      // With no selection, every item does nothing, including delete.
      if (tracks.length == 0) {
         return;
      }
      Object source = e.getSource();
      if (source == deck1) {
         // Only the first selected track is loaded, whatever the selection size.
         CoreContext.getInstance().getFirstDeck().loadTrack(tracks[0]);
      } else if (source == deck2) {
         CoreContext.getInstance().getSecondDeck().loadTrack(tracks[0]);
      } else if (source == preview) {
         // Reuses the table's own preview action, so the preview behaves the same as in the table.
         table.getTableActions().get("previewTrack").actionPerformed(e);
      } else if (source == tags) {
         table.getTagDialog().showDialog();
      } else if (source == writeTags) {
         Id3TagWriter.getInstance().writeTags(MainFrame.getInstance(), Arrays.asList(tracks));
      } else if (source == reloadTags) {
         Id3TagWriter.getInstance().reloadTags(MainFrame.getInstance(), Arrays.asList(tracks));
      } else if (source == analyse) {
         Id3TagWriter.getInstance().analyze(MainFrame.getInstance(), Arrays.asList(tracks));
      } else if (source == remove) {
         browser.removeTracks(tracks);
      } else {
         // The delete item is the only source left; the worker reads the selection from the table
         // itself.
         new DeleteFilesWorker(table).execute();
      }
   }
}
