/*
 * Clicks the loader's deck play button programmatically with a zero press time.
 */
package solvato;

final class LoadedTrackPlayClick implements Runnable {
    private TrackLoader          task;
    LoadedTrackPlayClick(TrackLoader loader) {
        task = loader;
    }

    public final void run() {
        task.deck.getPlayButton()
            .doClick(0);
    }
}
