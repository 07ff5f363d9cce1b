package solvato;

/**
 * What a double click on a track in the archive table does.
 */
final class DoubleClickAction {
   static final int ACTION_ID3_DIALOG = 0;
   static final int ACTION_PREVIEWPLAYER = 1;

   /**
    * This class only holds the action codes, so it has no instances.
    */
   private DoubleClickAction() {
   }
}
