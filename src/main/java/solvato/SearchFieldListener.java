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

                private SearchPanel owner;

                private SearchFieldListener(
                                SearchPanel owner) {

                        this.owner = owner;
                }

                public final void changedUpdate(
                                DocumentEvent e) {
                }

                public final void insertUpdate(
                                DocumentEvent e) {

                        // While the placeholder is shown, text changes come from the placeholder
                        // itself and must not filter.
                        if (!owner.placeholderShown) {
                                owner.filter.filterChanged(e, owner.searchField.getText());
                                SearchPanel.refreshResults(owner);
                        }
                }

                public final void removeUpdate(
                                DocumentEvent e) {

                        if (!owner.placeholderShown) {
                                owner.filter.filterChanged(e, owner.searchField.getText());
                                SearchPanel.refreshResults(owner);
                        }
                }

                public final void focusGained(
                                FocusEvent e) {

                        // The flag is cleared only after setText(""), so the removal event that
                        // setText fires is ignored.
                        if (owner.placeholderShown) {
                                owner.searchField.setText("");
                                owner.searchField.setForeground(Color.BLACK);
                                owner.placeholderShown = false;
                        }
                }

                public final void focusLost(
                                FocusEvent e) {

                        if (owner.searchField.getText().equals("")) {
                                // The flag is set before setText so the inserted placeholder text
                                // does not trigger filtering.
                                owner.placeholderShown = true;
                                owner.searchField.setText(owner.placeholderText);
                                owner.searchField.setForeground(Color.GRAY);
                        }
                }

                SearchFieldListener(
                                SearchPanel owner,
                                byte ignored) {

                        this(owner);
                }
        }
