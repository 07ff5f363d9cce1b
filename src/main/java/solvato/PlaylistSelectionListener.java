package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Playlist selector. Switches the filter to the selected playlist.
 */
final class PlaylistSelectionListener implements ActionListener {

                private SearchPanel owner;

                private PlaylistSelectionListener(
                                SearchPanel owner) {

                        this.owner = owner;
                }

                public final void actionPerformed(
                                ActionEvent e) {

                        // The selected index is used both as the filter's playlist index and as
                        // the position in libraryModel.playlists, so the two must stay in the same
                        // order.
                        int index = owner.playlistList.getSelectedIndex();
                        owner.filter.selectPlaylist(index);
                        owner.playlistSize = ((LibraryPlaylist) owner.libraryModel.playlists.get(index)).getTracks().size();
                        owner.searchField.setText("");
                        owner.searchField.requestFocus();
                        // Focus passes to the search field and then back to the list, which ends
                        // up holding it.
                        owner.playlistList.requestFocus();
                        SearchPanel.refreshResults(owner);
                }

                PlaylistSelectionListener(
                                SearchPanel owner,
                                byte ignored) {

                        this(owner);
                }
        }
