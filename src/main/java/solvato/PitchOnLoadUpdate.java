package solvato;

/**
 * Resets the pitch or restores it when a track loads, depending on the preference.
 */
final class PitchOnLoadUpdate implements Runnable {
    private TrackLoader          task;
    PitchOnLoadUpdate(TrackLoader loader) {
        task = loader;
    }

    public final void run() {
        if(task.deck.prefs.isResetPitchOnLoad())
            task.deck.resetPitch();
        else
        {
            // The player drops a pitch set while it is empty, so the deck's pitch is sent again.
            task.deck.applyPitch();
            AppContext.getInstance().refresh();
        }
    }
}
