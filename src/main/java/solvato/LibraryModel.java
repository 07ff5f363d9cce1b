package solvato;

import java.util.ArrayList;

/**
 * The iTunes library: its tracks, its playlists and the tracks currently listed.
 */
public final class LibraryModel {
   /**
    * playlists holds LibraryPlaylist and tracks holds TrackEntry, both filled by LibraryParser.
    */
   public ArrayList playlists = new ArrayList();
   public ArrayList tracks = new ArrayList();
   /** Indexes into tracks of the tracks listed, in order. */
   public int[] visibleIndices = new int[0];
}
