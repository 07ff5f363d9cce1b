/*
 * Switches the owner's search field between a gray hint and live filter text, and re-filters the
 * track list on each edit made while no hint is shown. The owner's searchable flag is set true
 * when the hint is put in and false when it is cleared. The order of the setText calls relative to
 * that flag decides which document events reach the filter.
 */
package solvato;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Search field listener.
 */
final class SearchFieldListener implements FocusListener, DocumentListener {

                private ITunesImporter owner;

                private SearchFieldListener(
                                ITunesImporter owner) {

                        this.owner = owner;
                }

                public final void changedUpdate(
                                DocumentEvent e) {
                }

                public final void insertUpdate(
                                DocumentEvent e) {

                        // Skipped while the hint is up, so inserting the hint text in focusLost
                        // never filters by it.
                        if (!owner.searchable) {
                                owner.index.filterChanged(e, owner.searchField.getText());
                                ITunesImporter.refreshTrackList(owner);
                        }
                }

                public final void removeUpdate(
                                DocumentEvent e) {

                        if (!owner.searchable) {
                                owner.index.filterChanged(e, owner.searchField.getText());
                                ITunesImporter.refreshTrackList(owner);
                        }
                }

                public final void focusGained(
                                FocusEvent e) {

                        // Clearing the text before lowering the flag means removal of the hint
                        // arrives at removeUpdate while searchable is still true, and is ignored.
                        if (owner.searchable) {
                                owner.searchField.setText("");
                                owner.searchField.setForeground(Color.BLACK);
                                owner.searchable = false;
                        }
                }

                public final void focusLost(
                                FocusEvent e) {

                        // The flag is raised before the hint is inserted for the same reason.
                        if (owner.searchField.getText().equals("")) {
                                owner.searchable = true;
                                owner.searchField.setText(owner.searchHint);
                                owner.searchField.setForeground(Color.GRAY);
                        }
                }

                SearchFieldListener(
                                ITunesImporter owner,
                                byte ignored) {

                        this(owner);
                }
        }
