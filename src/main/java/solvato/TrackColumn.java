/*
 * Lists the four track-table columns with each one's model index, header label and value class;
 * ITunesTrackTable and TrackCellRenderer locate columns through index.
 */
package solvato;

/**
 * Enum of table columns
 */
public enum TrackColumn {

                ARTIST(0, "Artist", String.class),
                TITLE(1, "Title", String.class),
                LENGTH(2, "Length", Integer.class),
                GENRE(3, "Genre", String.class);
                public int index;
                public String label;
                public Class type;

                /**
                 * Returns a copy, so callers can change the array without affecting other callers.
                 */
                public static TrackColumn[] getAll() {

                        return values().clone();
                }

                private TrackColumn(
                                int index,
                                String label,
                                Class type) {

                        this.type = type;
                        this.index = index;
                        this.label = label;
                }
        }
