/*
 * Clears the owner's search field and refocuses it when the mouse is released inside a rectangle
 * the size of the owner's clear icon, anchored at the top-left corner of the component that sends
 * the event; the other mouse callbacks do nothing.
 */
package solvato;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse listener for search panel. Clears the search field when the clear icon is clicked.
 */
final class ClearIconListener implements MouseListener {

                private ITunesImporter owner;
                private final int iconWidth, iconHeight;

                /**
                 * Reads the icon size once, so a later change to owner.clearIcon does not move the
                 * hit rectangle.
                 */
                private ClearIconListener(
                                ITunesImporter owner) {

                        this.owner = owner;
                        iconWidth = owner.clearIcon.getIconWidth();
                        iconHeight = owner.clearIcon.getIconHeight();
                }

                public final void mouseClicked(
                                MouseEvent e) {
                }

                public final void mouseEntered(
                                MouseEvent e) {
                }

                public final void mouseExited(
                                MouseEvent e) {
                }

                public final void mousePressed(
                                MouseEvent e) {
                }

                public final void mouseReleased(
                                MouseEvent e) {

                        // Coordinates are relative to the event's source component, so with a 16
                        // by 16 icon a release at (3, 4) clears the field and one at (20, 4) does
                        // not.
                        if (e.getX() < iconWidth && e.getY() < iconHeight) {
                                owner.searchField.setText("");
                                owner.searchField.requestFocus();
                        }
                }

                ClearIconListener(
                                ITunesImporter owner,
                                byte ignored) {

                        this(owner);
                }
        }
