package solvato;

/**
 * A group that holds other groups and playlists. The archive keeps the kind in the group's tag.
 */
public class PlaylistGroup extends TreeGroup {
   static final String TAG = "folder";

   public PlaylistGroup(String name) {
      super(name);
      // The tag is what marks this group as a folder kind in the archive.
      setTag(TAG);
   }
}
