package solvato;

/**
 * Takes the tracks the open-CD dialog adds, in place of a playlist.
 */
public interface TrackCollector {

    void addTrack(CdTrack track);

    /**
     * Called once the dialog has added its tracks.
     */
    void finishAdding();
}
