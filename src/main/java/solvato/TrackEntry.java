package solvato;

import java.net.URI;

/**
 * A track of the iTunes library.
 */
public final class TrackEntry {
   int id;
   String artist = "";
   String title = "";
   String genre = "";
   Integer length = 0;
   /** The file as a URI, e.g. "file://localhost/Music/a.mp3". */
   String location;

   /**
    * @return the file's path, or null when the location is not a file URI
    */
   public String getPath() {
      try {
         // getPath decodes escapes, so the example location gives "/Music/a.mp3". A null or
         // malformed location lands in the catch.
         return new URI(location).getPath();
      } catch (Exception e) {
         return null;
      }
   }
}
