package solvato;

/**
 * A group that holds other groups and playlists.
 */
public class PlaylistGroup extends TreeGroup {

   public PlaylistGroup(String name) {
      super(name);
   }
}
