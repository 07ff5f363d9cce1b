/*
 * Draws each track-table cell as text in a 10-point font, with alternating row stripes and a fixed
 * selection color, and shows the length column as minutes and seconds. ITunesTrackTable creates
 * one instance per column, and the same component is returned for every cell it paints, so each
 * call resets its colors and text.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Text field renderer.Extends DefaultTableCellRenderer but with a diminished
 * font size.
 */
final class TrackCellRenderer extends DefaultTableCellRenderer {

                private float fontSize = 10.0f;
                private Color stripeColor = new Color(237, 243, 254), selectionColor = new Color(61, 128, 223);

                /**
                 * Alignment is decided once from the column number given here, while
                 * getTableCellRendererComponent picks the text format from the model column on
                 * each call.
                 */
                public TrackCellRenderer(
                                ITunesTrackTable table,
                                int column) {

                        if (column == TrackColumn.LENGTH.index) {
                                this.setHorizontalAlignment(RIGHT);
                        } else {
                                this.setHorizontalAlignment(LEFT);
                        }
                        this.setFont(this.getFont().deriveFont(fontSize));
                }

                @Override
                public final Component getTableCellRendererComponent(
                                JTable table,
                                Object value,
                                boolean isSelected,
                                boolean hasFocus,
                                int row,
                                int viewColumn) {

                        // Converting to the model index keeps the length column recognized after
                        // the user drags columns around.
                        int column = table.convertColumnIndexToModel(viewColumn);
                        if (isSelected) {
                                setForeground(Color.WHITE);
                                setBackground(selectionColor);
                        } else {
                                setForeground(Color.BLACK);
                                // Odd view rows, counted from 0, get the stripe color; since row
                                // is the view index, the stripes stay alternating after sorting.
                                if (row % 2 == 1) {
                                        setBackground(stripeColor);
                                } else {
                                        setBackground(Color.WHITE);
                                }
                        }
                        if (column == TrackColumn.LENGTH.index) {
                                // The value must be an Integer of milliseconds: 185000 gives 3
                                // minutes and 5 seconds, shown as 3:05.
                                int ms = (Integer) value,
                                                minutes = ms / 60000,
                                                seconds = ms % 60000 / 1000;

                                if (seconds < 10) {
                                        super.setText(minutes + ":0" + seconds);
                                } else {
                                        super.setText(minutes + ":" + seconds);
                                }
                        } else {
                                super.setText((String) value);
                        }
                        return this;
                }
        }
