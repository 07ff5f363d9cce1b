package solvato;

import java.util.ArrayList;

/**
 * An iTunes playlist; its tracks are indexes into the library's tracks.
 */
public final class LibraryPlaylist {
   private final int id;
   private final String name;
   private final ArrayList tracks = new ArrayList();

   LibraryPlaylist(int id, String name) {
      this.id = id;
      this.name = name;
   }

   public int getId() {
      return id;
   }

   public String getName() {
      return name;
   }

   /**
    * Returns the live list, not a copy, so adding or removing here changes the playlist itself.
    */
   public ArrayList getTracks() {
      return tracks;
   }
}
