package solvato;

/**
 * Plays archive tracks on the preview player of the engine, whose output is the monitor.
 */
public final class PreviewController {
   private static PreviewController instance;
   private final NativePlayer player = new NativePlayer(3);
   private Track track;

   private PreviewController() {
   }

   public static synchronized PreviewController getInstance(PlaylistManager browser) {
      if (instance == null) {
         instance = new PreviewController();
      }
      return instance;
   }

   /**
    * Starts the track, or stops it when it is already previewing.
    */
   public void preview(Track t) {
      // Stopping first keeps only one track previewing. The same track again toggles the preview
      // off; a null track throws here.
      player.stop();
      if (t.equals(track)) {
         track = null;
         return;
      }
      track = t;
      player.loadFile(t.getFile());
      player.play();
   }
}
