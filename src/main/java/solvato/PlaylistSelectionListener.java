package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Playlist selector. Switches the filter to the selected playlist.
 */
final class PlaylistSelectionListener implements ActionListener {

                private ITunesImporter owner;

                private PlaylistSelectionListener(
                                ITunesImporter owner) {

                        this.owner = owner;
                }

                public final void actionPerformed(
                                ActionEvent e) {

                        // The selected index is used both as the filter's playlist index and as
                        // the position in tracks.playlists, so the two must stay in the same
                        // order.
                        int index = owner.playlistCombo.getSelectedIndex();
                        owner.index.select(index);
                        owner.trackCount = ((LibraryPlaylist) owner.tracks.playlists.get(index)).getTracks().size();
                        owner.searchField.setText("");
                        owner.searchField.requestFocus();
                        // Focus passes to the search field and then back to the list, which ends
                        // up holding it.
                        owner.playlistCombo.requestFocus();
                        ITunesImporter.refreshTrackList(owner);
                }

                PlaylistSelectionListener(
                                ITunesImporter owner,
                                byte ignored) {

                        this(owner);
                }
        }
